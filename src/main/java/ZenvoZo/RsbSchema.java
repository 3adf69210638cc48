/*
 * Holds a fixed catalog of script texts that describe YouTube data tables and a few connection,
 * OAuth and housekeeping operations. Each script is stored under an upper-case file name such as
 * VIDEOS.RSD. A static initializer builds every script once, when the class loads, by appending
 * literal fragments to one reused StringBuilder. It stores a snapshot of each script in a
 * per-catalog Hashtable, which is registered in a static map under the key YOUTUBE. Callers get an
 * instance from forName or getDefault, which points the instance at that shared table, and then
 * read scripts with getResource, hasResource or getResourceNames. Because both forName and
 * getResource upper-case their argument, callers may pass names in any case.
 */
package ZenvoZo;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instances are read-only views over one catalog. No shown method adds, removes or replaces
 * entries after the static initializer has finished, so two instances for the same catalog always
 * return the same text.
 */
public class RsbSchema 
{
	/**
	 * Maps an upper-case catalog name to that catalog's script table, and that table maps an
	 * upper-case file name to the full script text. This field must stay declared above the static
	 * block, because Java runs static field initializers and static blocks in textual order. If
	 * the block came first, catalogs would still be null when the block calls put on it. Hashtable
	 * rejects null keys and values and synchronizes its methods.
	 */
	private static Hashtable<String,Hashtable<String,String>> catalogs = new Hashtable<String,Hashtable<String,String>>();
	
	/**
	 * Runs once during class initialization, before forName or getDefault can hand out an
	 * instance, so every lookup sees the complete catalog. The block stores 23 entries: 17 keyed
	 * with .RSD (15 table scripts, the connection test and the extension-column list) and 6 keyed
	 * with .RSB (three OAuth operations and three system operations). Each key is the script's
	 * rsb:info title upper-cased, plus the extension.
	 */
	static
	{
		// The inner table is registered in catalogs before anything is put into it. That works
		// because catalogs holds a reference to this same Hashtable, so every later put into
		// yourtubeCatalog is visible through catalogs without a second registration.
		Hashtable<String,String> yourtubeCatalog = new Hashtable<String,String>();
		// The key is upper-cased here to match forName, which upper-cases its argument before
		// calling containsKey. A mixed-case key here would make every forName call miss this
		// catalog, and callers would get an instance with an empty table.
		catalogs.put("YouTube".toUpperCase(), yourtubeCatalog);
		// One builder serves all 23 scripts. Each script is copied out with toString before the
		// builder is cleared with setLength(0), so clearing never changes a string already stored
		// in the catalog. Each section below therefore follows the same order: clear, append, put.
		StringBuilder schema = null;
		
		// Activities scheme
		schema = new StringBuilder();
		// The fragments are appended with no separator, so the stored script is exactly these
		// literals joined end to end. The tabs and runs of spaces inside them become whitespace
		// between XML attributes and elements. Every script in this block opens with this same
		// root element and namespace declaration.
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// rsb:info carries the declarations: its title is the table name, and its description
		// attribute is free text. The title Activities, upper-cased with .RSD appended, gives the
		// key ACTIVITIES.RSD used at the end of this section.
		schema.append("\t<rsb:info title=\"Activities\" description=\"Query YouTube Activities. An Activity resource contains information about an action that a particular Channel, or User, has taken on YouTube.\">");
		// Id is the key column (key="true") and has no other:xpath. The snippet and contentDetails
		// columns that follow each name their source field through other:xpath.
		schema.append("\t\t\t<attr   name=\"Id\"                                      xs:type=\"string\"    key=\"true\"                                                                 desc=\"The Id that YouTube uses to uniquely identify the activity.\"                                                                                                                                                                />");
		// Column declarations in this script share one shape: name, xs:type (string or datetime
		// here), other:xpath as an underscore-joined field path such as snippet_publishedAt, and
		// optionally other:filter and other:internalname. PublishedAt is marked
		// other:filter="optional"; ChannelId on the next append is marked "single".
		schema.append("\t\t    <attr   name=\"PublishedAt\"                             xs:type=\"datetime\"  other:xpath=\"snippet_publishedAt\"     other:filter=\"optional\"              desc=\"The date and time that the activity occurred. The value is in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\"                                                                                                                    />");
		// ChannelId is the only column in Activities with other:internalname. Its value,
		// channelId, differs from the column name only in the case of the first letter.
		schema.append("\t\t<attr   name=\"ChannelId\"                               xs:type=\"string\"    other:xpath=\"snippet_channelId\"   other:internalname=\"channelId\"          other:filter=\"single\"          desc=\"The Id that YouTube uses to uniquely identify the channel associated with the activity.\"                                                                                                                                    />");
		schema.append("\t\t<attr   name=\"Title\"                                   xs:type=\"string\"    other:xpath=\"snippet_title\"                                                desc=\"The title of the resource primarily associated with the activity.\"                                                                                                                                                          />");
		// This attr element is split across two appends. No separator is inserted, so the desc
		// attribute in the next literal continues the same element, and the element closes only at
		// the /> that ends that literal.
		schema.append("\t\t<attr   name=\"Description\"                             xs:type=\"string\"    other:xpath=\"snippet_description\"                                      ");
		schema.append("    desc=\"The description of the resource primarily associated with the activity.\"                                                                                                                                                    />");
		schema.append("\t\t<attr   name=\"ChannelTitle\"                            xs:type=\"string\"    other:xpath=\"snippet_channelTitle\"                                         desc=\"Channel title for the channel responsible for this activity.\"                                                                                                                                                               />");
		schema.append("\t\t<attr   name=\"Type\"                                    xs:type=\"string\"    other:xpath=\"snippet_type\"                                                 desc=\"The type of activity that the resource describes. Valid values: bulletin, channelItem, comment (not currently returned), favorite, like, playlistItem, recommendation, social, subscription, and upload.\"                   />");
		schema.append("\t\t<attr   name=\"GroupId\"                                 xs:type=\"string\"    other:xpath=\"snippet_groupId\"                                              desc=\"The group Id associated with the activity.\"                                                                                                                                                                                 />");
		schema.append("\t\t<attr   name=\"ThumbnailsDefaultUrl\"                    xs:type=\"string\"    other:xpath=\"snippet_thumbnails_default_url\"                               desc=\"The URL of the default image thumbnail.\"                                                                                                                                                                                    />");
		// The desc value is split mid-sentence. The next append begins with " uploaded video.", so
		// the stored text reads "uniquely identify the uploaded video." The leading space of the
		// second literal supplies the gap between the words; an edit that drops it would join them
		// into "theuploaded".
		schema.append("\t\t<attr   name=\"UploadVideoId\"                           xs:type=\"string\"    other:xpath=\"contentDetails_upload_videoId\"                                desc=\"The Id that YouTube uses to uniquely identify the");
		schema.append(" uploaded video.\"                                                                                                                                                          />");
		// The ResourceIdKind/ResourceIdVideoId pairs repeat for each activity kind (like,
		// favorite, comment, subscription, playlistItem, recommendation, bulletin, social). Each
		// pair reads from contentDetails_<kind>_resourceId_..., so the column prefix and the
		// second path segment always name the same kind.
		schema.append("\t\t<attr   name=\"LikeResourceIdKind\"                      xs:type=\"string\"    other:xpath=\"contentDetails_like_resourceId_kind\"                          desc=\"The type of the resource that received a positive (like) rating. \"                                                                                                                                                          />");
		schema.append("\t\t<attr   name=\"LikeResourceIdVideoId\"                   xs:type=\"string\"    other:xpath=\"contentDetails_like_resourceId_videoId\"                       desc=\"The Id that YouTube uses to uniquely identify the video, if the rated resource is a video. This column is only present if the ResourceIdKind is youtube#video.\"                                                             />");
		schema.append("\t\t<attr   name=\"FavoriteResourceIdKind\"                  xs:type=\"string\"    other:xpath=\"contentDetails_favorite_resourceId_kind\"                      desc=\"The type of the YouTube entity marked as a favorite. \"                                                                                                                                                                      />");
		schema.append("\t\t<attr   name=\"FavoriteResourceIdVideoId\"               xs:type=\"string\"    other:xpath=\"contentDetails_favorite_resourceId_videoId\"                   desc=\"The Id that YouTube uses to uniquely identify the favorite video.\"                                                                                                                                                          />");
		// Another split element: the next append holds only padding spaces and the closing />, so
		// this CommentResourceIdKind declaration ends there.
		schema.append("\t\t<attr   name=\"CommentResourceIdKind\"                   xs:type=\"string\"    other:xpath=\"contentDetails_comment_resourceId_kind\"                       desc=\"The comment on the API resource.\"                                                                           ");
		schema.append("                                                                                                                />");
		schema.append("\t\t<attr   name=\"CommentResourceIdVideoId\"                xs:type=\"string\"    other:xpath=\"contentDetails_comment_resourceId_videoId\"                    desc=\"The Id that YouTube uses to uniquely identify the video associated with a comment.\"                                                                                                                                         />");
		schema.append("\t\t<attr   name=\"CommentResourceIdChannelId\"              xs:type=\"string\"    other:xpath=\"contentDetails_comment_resourceId_channelId\"                  desc=\"The Id that YouTube uses to uniquely identify the channel associated with a comment.\"                                                                                                                                       />");
		schema.append("\t\t<attr   name=\"SubscriptionResourceIdKind\"              xs:type=\"string\"    other:xpath=\"contentDetails_subscription_resourceId_kind\"                  desc=\"The type of the subscription. A subscription is a channel that a user subscribed to. \"                                                                                                                                      />");
		schema.append("\t\t<attr   name=\"SubscriptionResourceIdChannelId\"         xs:type=\"string\"    other:xpath=\"contentDetails_subscription_resourceId_channelId\"             desc=\"The Id that YouTube uses to uniquely identify the channel that the user subscribed to. \"                                                                                                                                    />");
		// As with the elements above, the trailing spaces here and the /> in the next literal
		// belong to one attr element, PlaylistItemResourceIdKind.
		schema.append("\t\t<attr   name=\"PlaylistItemResourceIdKind\"              xs:type=\"string\"    other:xpath=\"contentDetails_playlistItem_resourceId_kind\"                  desc=\"The type of the playlist item.  \"                                                                                                                                       ");
		schema.append("                                                    />");
		schema.append("\t\t<attr   name=\"PlaylistItemResourceIdVideoId\"           xs:type=\"string\"    other:xpath=\"contentDetails_playlistItem_resourceId_videoId\"               desc=\"The Id that YouTube uses to uniquely identify the video that was added to the playlist. \"                                                                                                                                   />");
		schema.append("\t\t<attr   name=\"PlaylistItemPlaylistId\"                  xs:type=\"string\"    other:xpath=\"contentDetails_playlistItem_playlistId\"                       desc=\"The value that YouTube uses to uniquely identify the playlist.\"                                                                                                                                                             />");
		schema.append("\t\t<attr   name=\"PlaylistItemPlaylistItemId\"              xs:type=\"string\"    other:xpath=\"contentDetails_playlistItem_playlistItemId\"                   desc=\"The value that YouTube uses to uniquely identify the item in the playlist.\"                                                                                                                                                 />");
		schema.append("\t\t<attr   name=\"RecommendationResourceIdKind\"            xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_resourceId_kind\"                desc=\"The type of the recommendation.  \"                                                                                                                                                                                          />");
		schema.append("\t\t<attr   name=\"RecommendationResourceIdVideoId\"         xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_resourceId_videoId\"             desc=\"The Id that YouTube uses to uniquely identify the video, if the recommended resource is a video. \"                                                                                                                          />");
		schema.append("\t\t<attr   name=\"RecommendationResourceIdChannelId\"       xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_resourceId_channelId\"           desc=\"The Id that YouTube uses to uniquely identify the channel, if the recommended resource is a channel. \"                                                                                                                      />");
		// RecommendationReason and the seed columns after it read from
		// contentDetails_recommendation_..., one level beside the resourceId fields used by the
		// two columns before it.
		schema.append("\t\t<attr   name=\"RecommendationReason\"                    xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_reason\"                         desc=\"The reason that the YouTube entity was recommended to the user. Valid values for this column : unspecified, videoFavorited, videoLiked, and videoWatched.\"                                                                  />");
		schema.append("\t\t<attr   name=\"RecommendationSeedResourceIdKind\"        xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_seedResourceId_kind\"            desc=\"The type of the YouTube entity that caused the recommendation. \"                                                                                                                                                            />");
		schema.append("\t\t<attr   name=\"RecommendationSeedResourceIdVideoId\"     xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_seedResourceId_videoId\"         desc=\"The Id that YouTube uses to uniquely identify the video, if the recommendation was caused by a particular video. \"                                                                                                          />");
		schema.append("\t\t<attr   name=\"RecommendationSeedResourceIdChannelId\"   xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_seedResourceId_channelId\"       desc=\"The Id that YouTube uses to uniquely identify the channel, if the recommendation was caused by a particular channel. \"                                                                                                      />");
		schema.append("\t\t<attr   name=\"RecommendationSeedResourceIdPlaylistId\"  xs:type=\"string\"    other:xpath=\"contentDetails_recommendation_seedResourceId_playlistId\"      desc=\"The Id that YouTube uses to uniquely identify the playlist, if the recommendation was caused by a particular playlist. \"                                                                                                    />");
		schema.append("\t\t<attr   name=\"BulletinResourceIdKind\"                  xs:type=\"string\"    other:xpath=\"contentDetails_bulletin_resourceId_kind\"                      desc=\"The type of channel bulletin post. \"                                                                                                                                                                                        />");
		schema.append("\t\t<attr   name=\"BulletinResourceIdVideoId\"               xs:type=\"string\"    other:xpath=\"contentDetails_bulletin_resourceId_videoId\"                   desc=\"The Id that YouTube uses to uniquely identify the video featured in a bulletin post, if the post refers to a video. \"                                                                                                       />");
		schema.append("\t\t<attr   name=\"BulletinResourceIdChannelId\"             xs:type=\"string\"    other:xpath=\"contentDetails_bulletin_resourceId_channelId\"                 desc=\"The Id that YouTube uses to uniquely identify the channel featured in a bulletin post, if the post refers to a channel. \"                                                                                                   />");
		schema.append("\t\t<attr   name=\"BulletinResourceIdPlaylistId\"            xs:type=\"string\"    other:xpath=\"contentDetails_bulletin_resourceId_playlistId\"                desc=\"The Id that YouTube uses to uniquely identify the playlist featured in a bulletin post, if the post refers to a playlist. \"                                                                                                 />");
		// SocialType splits its attributes rather than its text: other:xpath ends this literal and
		// desc begins the next. The padding spaces on both sides keep the two attributes separated
		// after concatenation.
		schema.append("\t\t<attr   name=\"SocialType\"                              xs:type=\"string\"    other:xpath=\"contentDetails_social_type\"   ");
		schema.append("                                desc=\"The name of the social network post. Valid values for this column: facebook, googlePlus, twitter, and unspecified. \"                                                                                                        />");
		schema.append("\t\t<attr   name=\"SocialResourceIdKind\"                    xs:type=\"string\"    other:xpath=\"contentDetails_social_resourceId_kind\"                        desc=\"The type of the social network post. \"                                                                                                                                                                                      />");
		schema.append("\t\t<attr   name=\"SocialResourceIdVideoId\"                 xs:type=\"string\"    other:xpath=\"contentDetails_social_resourceId_videoId\"                     desc=\"The Id that YouTube uses to uniquely identify the video featured in a social network post, if the post refers to a video. \"                                                                                                 />");
		schema.append("\t\t<attr   name=\"SocialResourceIdChannelId\"               xs:type=\"string\"    other:xpath=\"ContentDetails_social_resourceID_channelId\"                   desc=\"The Id that YouTube uses to uniquely identify the channel featured in a social network post, if the post refers to a channel. \"                                                                                             />");
		schema.append("\t\t<attr   name=\"SocialResourceIdPlaylistId\"              xs:type=\"string\"    other:xpath=\"ContentDetails_social_resourceID_playlistId\"                  desc=\"The Id that YouTube uses to uniquely identify the playlist featured in a social network post. \"                                                                                                                             />");
		// The word "social" is split into "soc" here and "ial" at the start of the next literal.
		// Because append adds nothing between them, the stored desc reads "The author of the
		// social network post." Adding a space at either edge would break the word in the stored
		// script.
		schema.append("\t\t<attr   name=\"SocialAuthor\"                            xs:type=\"string\"    other:xpath=\"ContentDetails_social_author\"                                 desc=\"The author of the soc");
		schema.append("ial network post.\"                                                                                                                                                                                     />");
		schema.append("\t\t<attr   name=\"SocialReferenceUrl\"                      xs:type=\"string\"    other:xpath=\"ContentDetails_social_referenceUrl\"                           desc=\"The URL of the social network post.\"                                                                                                                                                                                        />");
		schema.append("\t\t<attr   name=\"SocialImageUrl\"                          xs:type=\"string\"    other:xpath=\"ContentDetails_social_imageUrl\"                               desc=\"An image of the author of the post.\"                                                                                                                                                                                        />");
		schema.append("\t\t<attr   name=\"ChannelItemResourceId\"                   xs:type=\"string\"    other:xpath=\"ContentDetails_channelItem_resourceId\"                       desc=\"The Id of the YouTube entity that was added to the channel. \"                                                                                                                                                               />");
		// Unlike attr entries, input entries here carry no xs:type or other:xpath. Region names
		// regionCode as its internal name and sets other:mirrortooutput="true" and
		// other:filter="optional". It is the only input in the Activities script.
		schema.append("\t\t\t\t<input name=\"Region\"                             other:filter=\"optional\"     other:mirrortooutput=\"true\"  other:internalname=\"regionCode\" description=\"Instructs the API to filter by region. The parameter value is an ISO 3166-1 alpha-2 country code.\"                                                                                                                          />");
		// Closing rsb:info ends the declaration part. Everything after it is the executable part,
		// which has the same shape in all 15 table scripts and varies only in whitespace.
		schema.append("\t\t\t</rsb:info>");
		// elementmap is set to /json/ and relativexpath to items. The other:aggregate paths
		// declared in later scripts, such as /json/items/contentDetails/playlists, start with the
		// same /json/ root followed by items.
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \tvalue=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"         value=\"items\"   />");
		// The inner rsb:script with method="GET" wraps the call, so this table's work is attached
		// to GET. The outer root script closes only after this inner one.
		schema.append("\t\t<rsb:script method=\"GET\">");
		// youtubeadoSelect is the operation every table script in this catalog calls. Its result
		// is bound to the name out, which the push inside the call must repeat exactly.
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		// The push names the same item, out, as the output attribute of the enclosing call.
		// Renaming one without the other leaves the push pointing at a name the call never
		// produced.
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		// Ends the inner GET script opened two appends above.
		schema.append("\t</rsb:script>");
		// Ends the root element opened by the first append. The leading tab is whitespace only, so
		// closings written as "</rsb:script>" in other scripts and "\t</rsb:script>" here produce
		// the same structure.
		schema.append("\t</rsb:script>");
		// toString copies the builder's current contents into a new String, so this entry keeps
		// its text after the builder is cleared for the next script.
		yourtubeCatalog.put("ACTIVITIES.RSD", schema.toString());
	
		// The builder must be cleared before each new script. Without this, the Captions text
		// would be appended after the complete Activities script, and the CAPTIONS.RSD entry would
		// hold two root elements in one string.
		schema.setLength(0);
		//	Captions scheme
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Captions follows the Activities layout. Its description attribute is separated from the
		// title by tabs, which are ordinary attribute whitespace.
		schema.append("\t<rsb:info title=\"Captions\" \t\tdescription=\"Query YouTube Captions. A Caption resource represents a YouTube caption track.\">");
		// Here Id is both the key and other:filter="optional". In Activities the key column has no
		// filter attribute at all.
		schema.append("\t\t\t<attr  name=\"Id\"                      xs:type=\"string\"      key=\"true\"                            other:filter=\"optional\"                             desc=\"The Id that YouTube uses to uniquely identify the caption track.\"                                                                                                                                                                                                                                                                                                                                                                                                                                                                    />");
		// references values take the form Title.ID, where Title is the title of another script in
		// this catalog: Videos here, and Channels, PlayLists and GuideCategories elsewhere.
		// Renaming a table's title leaves every references value that names the old title pointing
		// at a title no script has. VideoId is the only column in Captions marked
		// other:filter="single".
		schema.append("\t\t<attr  name=\"VideoId\"                 xs:type=\"string\"      other:xpath=\"snippet_videoId\"  other:internalname=\"videoId\"       other:filter=\"single\" references=\"Videos.ID\"      desc=\"The Id that YouTube uses to uniquely identify the video associated with the caption track.\"                                                                                                                                                                                                                                                                                                                                                                                                                                          />");
		// This datetime column's closing /> sits alone in the next literal after padding spaces,
		// so the declaration spans both appends.
		schema.append("\t\t<attr  name=\"LastUpdated\"             xs:type=\"datetime\"    other:xpath=\"snippet_lastUpdated\"                                    desc=\"The date and time when the caption track was last updated. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\"                                                                                                                                     ");
		schema.append("                                                                                                                                                                                                                                                                 />");
		// The description can contain semicolons, colons and parentheses because it sits inside a
		// double-quoted XML attribute. Only a double quote, a less-than sign or an ampersand in
		// the text would need escaping; the double quotes around the value are written as \" in
		// the Java literal.
		schema.append("\t\t<attr  name=\"TrackKind\"               xs:type=\"string\"      other:xpath=\"snippet_trackKind\"                                      desc=\"The type of the caption track. Valid values for this column: ASR (a caption track generated using automatic speech recognition); Forced (a caption track that plays when no other track is selected in the player. For example, a video that shows aliens speaking in an alien language might have a forced caption track to only show subtitles for the alien language); standard (a regular caption track. This is the default value).\"                                                                                            />");
		schema.append("\t\t<attr  name=\"Language\"                xs:type=\"string\"      other:xpath=\"snippet_language\"                                       desc=\"The language of the caption track. The column value is a BCP-47 language tag.\"                                                                                                                                                                                                                                                                                                                                                                                                                                                       />");
		// Name is another declaration split across two appends; the next literal supplies only
		// spaces and the closing />.
		schema.append("\t\t<attr  name=\"Name\"                    xs:type=\"string\"      other:xpath=\"snippet_name\"                                           desc=\"The name of the caption track. The name is intended to be visible to the user as an option during playback.\"                                                                                                                                                                ");
		schema.append("                                                                                                                                                                                                                                                         />");
		schema.append("\t\t<attr  name=\"AudioTrackType\"          xs:type=\"string\"      other:xpath=\"snippet_audioTrackType\"                                 desc=\"The type of audio track associated with the caption track. Valid values for this column: commentary (the caption track corresponds to an alternate audio track that includes commentary, such as director commentary); descriptive (the caption track corresponds to an alternate audio track that includes additional descriptive audio); primary (the caption track corresponds to the primary audio track for the video, which is the audio track normally associated with the video); unknown (this is the default value).\"      />");
		// The boolean columns IsCC through IsAutoSynced declare xs:type="boolean" and read from
		// snippet_ fields like the string columns around them.
		schema.append("\t\t<attr  name=\"IsCC\"                    xs:type=\"boolean\"     other:xpath=\"snippet_isCC\"                                           desc=\"Indicates whether the track contains closed captions for the deaf and hard of hearing. The default value is false.\"                                                                                                                                                                                                                                                                                                                                                                                                                  />");
		// IsLarge closes in the next literal, the same split pattern as Name above.
		schema.append("\t\t<attr  name=\"IsLarge\"                 xs:type=\"boolean\"     other:xpath=\"snippet_isLarge\"                                        desc=\"Indicates whether the caption track uses large text for the vision-impaired. The default value is false.\"                                                                                                                                                                           ");
		schema.append("                                                                                                                                                                                                                                                 />");
		schema.append("\t\t<attr  name=\"IsEasyReader\"            xs:type=\"boolean\"     other:xpath=\"snippet_isEasyReader\"                                   desc=\"Indicates whether the caption track is formatted for easy reader, meaning it is at a third-grade level for language learners. The default value is false.\"                                                                                                                                                                                                                                                                                                                                                                           />");
		schema.append("\t\t<attr  name=\"IsDraft\"                 xs:type=\"boolean\"     other:xpath=\"snippet_isDraft\"                                        desc=\"Indicates whether the caption track is a draft. If the value is true, then the track is not publicly visible. The default value is false.\"                                                                                                                                                                                                                                                                                                                                                                                           />");
		// This description is split mid-word between "t" and "o display captions.", and the
		// concatenation restores "to display captions." Any reflow of these literals has to keep
		// the two fragments touching.
		schema.append("\t\t<attr  name=\"IsAutoSynced\"            xs:type=\"boolean\"     other:xpath=\"snippet_isAutoSynced\"                                   desc=\"Indicates whether YouTube synchronized the caption track to the audio track in the video. The value will be true if a sync was explicitly requested when the caption track was uploaded. If the value is false, YouTube uses the time codes in the uploaded caption track to determine when t");
		schema.append("o display captions.\"                                                                                                                                                                                                                    />");
		schema.append("\t\t<attr  name=\"Status\"                  xs:type=\"string\"      other:xpath=\"snippet_status\"                                         desc=\"The status of the caption track. Valid values for this column: failed, serving, syncing.\"                                                                                                                                                                                                                                                                                                                                                                                                                                            />");
		schema.append("\t\t<attr  name=\"FailureReason\"           xs:type=\"string\"      other:xpath=\"snippet_failureReason\"                                  desc=\"The reason that YouTube failed to process the caption track. Valid values: processingFailed (YouTube failed to process the uploaded caption track); unknownFormat (the format of the caption track was not recognized); unsupportedFormat (the format of the caption track is not supported).\"                                                                                                                                                                                                                                       />");
		// The number of tabs before a closing tag varies from script to script and has no effect;
		// only the order of the tags matters.
		schema.append("\t\t\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\" />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"  />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		// This root closing has no leading tab, unlike Activities. The difference is whitespace
		// only.
		schema.append("</rsb:script>");
		// Captions is stored under CAPTIONS.RSD. The builder was cleared after Activities and is
		// cleared again before Channels.
		yourtubeCatalog.put("CAPTIONS.RSD", schema.toString());
		
		// Channels scheme 
		schema.setLength(0);
		// Channels marks nearly every column other:filter="unsupported". The exceptions are Id
		// (single) and PublishedAt and SearchTerms (searchspecific), together with the inputs near
		// the end of rsb:info, which use single, optional, conditional and searchspecific.
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The Channels description is the shortest among the table scripts. The key CHANNELS.RSD
		// comes from the title Channels.
		schema.append("\t<rsb:info title=\"Channels\" description=\"Query YouTube Channels.\">");
		// Id has other:internalname="id" and is followed by a long run of trailing spaces after
		// its />. Those spaces become whitespace between elements in the stored script.
		schema.append("\t\t\t<attr   name=\"Id\"                         xs:type=\"string\"   other:filter=\"single\"  other:internalname=\"id\"       key=\"true\"                                                                          desc=\"The Id that YouTube uses to uniquely identify the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                                 />                                                                                                                                                                                                                                             ");
		// columnsize appears on only some string columns in Channels: 30 for Title, 1000 for
		// Description and 30 for FeaturedChannelsTitle. For Description and FeaturedChannelsTitle
		// the number equals the maximum length stated in the column's own desc.
		schema.append("\t\t\t\t<attr   name=\"Title\"                      xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_title\"                   columnsize=\"30\"     desc=\"The title of the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                                                                  />                                                                                                                                                                                                                 ");
		schema.append("\t\t<attr   name=\"Description\"                xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_description\"             columnsize=\"1000\"   desc=\"The description of the channel. The value of the column has a maximum length of 1000 characters.\"                                                                                                                                                                                                                                                                                                                                                                           />");
		// PublishedAt is the only datetime column in Channels, and the only column besides
		// SearchTerms marked searchspecific.
		schema.append("\t\t<attr   name=\"PublishedAt\"                xs:type=\"datetime\" other:filter=\"searchspecific\"                  other:xpath=\"snippet_publishedAt\"                                 desc=\"The date and time that the channel was created. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\"                                                                                                                                                                                                                                                                                                                                                        />");
		schema.append("\t\t<attr   name=\"ThumbnailsDefaultUrl\"       xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_thumbnails_default_url\"                      desc=\"The URL of the default image thumbnail.\"                                                                                                                                                                                                                                                                                                                                                                                                                                    />");
		schema.append("\t\t<attr   name=\"DefaultLanguage\"            xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_defaultLanguage\"                             desc=\"This column is confidential to trusted testers.\"                                                                                                                                                                                                                                                                                                                                                                                                                            />");
		schema.append("\t\t<attr   name=\"LiveBroadcastContent\"       xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_liveBroadcastContent\"                        desc=\"An indication of whether a video or channel resource has live broadcast content.\"                                                                                                                                                                                                                                                                                                                                                                                           />");
		// LocalizedTitle is followed by trailing spaces in its own literal and by one literal made
		// only of spaces. Both add whitespace and nothing else.
		schema.append("\t\t<attr   name=\"LocalizedTitle\"             xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_localized_title\"                             desc=\"This column is confidential to trusted testers. The localized video title.\"                                                                                                                                                                                                                                                                                                                                                                                                 />                                                                                                                                                            ");
		schema.append("                                                        ");
		schema.append("\t\t<attr   name=\"LocalizedDescription\"       xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_localized_description\"                       desc=\"This column is confidential to trusted testers. The localized video description.\"                                                                                                                                                                                                                                                                                                                                                                                           />");
		schema.append("\t\t<attr   name=\"Country\"                    xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"snippet_country\"                                     desc=\"The country with which the channel is associated. \"                                                                                                                                                                                                                                                                                                                                                                                                                         />");
		// ViewCount begins after a long run of spaces and closes in the next literal. The padding
		// is whitespace inside rsb:info and does not change the declaration. Channels types its
		// counts as long, while Comments and CommentThreads use integer.
		schema.append("                                                                                                                                                                                                                                 <attr   name=\"ViewCount\"                  xs:type=\"long\"     other:filter=\"unsupported\"                     other:xpath=\"statistics_viewCount\"                                desc=\"The number of times the channel has been viewed.\"                                                                                                                                                                            ");
		schema.append("                                                                                                                                                                                                                                               />");
		schema.append("\t\t<attr   name=\"CommentCount\"               xs:type=\"long\"     other:filter=\"unsupported\"                     other:xpath=\"statistics_commentCount\"                             desc=\"The number of comments for the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                                                    />");
		schema.append("\t\t<attr   name=\"SubscriberCount\"            xs:type=\"long\"     other:filter=\"unsupported\"                     other:xpath=\"statistics_subscriberCount\"                          desc=\"The number of subscribers that the channel has.\"                                                                                                                                                                                                                                                                                                                                                                                                                            />");
		// HiddenSubscriberCount is boolean and closes in the next literal, another two-part
		// declaration.
		schema.append("\t\t<attr   name=\"HiddenSubscriberCount\"      xs:type=\"boolean\"  other:filter=\"unsupported\"                     other:xpath=\"statistics_hiddenSubscriberCount\"                    desc=\"Indicates whether the subscriber count of the channel is publicly visible.\"                                                                                                                                                                                        ");
		schema.append("                                                                                                                                                                                                         />");
		schema.append("\t\t<attr   name=\"VideoCount\"                 xs:type=\"long\"     other:filter=\"unsupported\"                     other:xpath=\"statistics_videoCount\"                               desc=\"The number of videos uploaded to the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                                              />   ");
		schema.append("\t\t<attr   name=\"RelatedPlaylistsLikes\"      xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"contentDetails_relatedPlaylists_likes\"               desc=\"The Id of the playlist that contains the liked videos of the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                      />");
		// RelatedPlaylistsFavorites is one of three contentDetails_relatedPlaylists_ columns
		// (likes, favorites, uploads) and closes in the next literal.
		schema.append("\t\t<attr   name=\"RelatedPlaylistsFavorites\"  xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"contentDetails_relatedPlaylists_favorites\"           desc=\"The Id of the playlist that contains the favorite videos of the channel.\"                                                                                                                                                                                                                             ");
		schema.append("                                                                                                                                                                      />");
		schema.append("\t\t<attr   name=\"RelatedPlaylistsUploads\"    xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"contentDetails_relatedPlaylists_uploads\"             desc=\"The Id of the playlist that contains the uploaded videos of the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                   />");
		schema.append("                                                                                          desc=\"The Id of the watch later playlist for the channel.\"                                                                                                                                                                                                                                                                                                                                                                                                                        />");
		// The GooglePlusUserId declaration ends with the short literal that follows.
		schema.append("\t\t<attr   name=\"GooglePlusUserId\"           xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"contentDetails_googlePlusUserId\"                     desc=\"The GooglePlusUserId object identifies the Google+ profile Id associated with this channel.\"                                                                                                                                                                                                                                                                                                                                              ");
		schema.append("                                  />");
		schema.append("\t\t<attr   name=\"PrivacyStatus\"              xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"status_privacyStatus\"                                desc=\"Privacy status of the channel. Valid values for this column: private, public, unlisted.\"                                                                                                                                                                                                                                                                                                                                                                                    />");
		schema.append("\t\t<attr   name=\"IsLinked\"                   xs:type=\"boolean\"  other:filter=\"unsupported\"                     other:xpath=\"status_isLinked\"                                     desc=\"Indicates whether the channel data identifies a user who is already linked to either a YouTube username or a Google+ account. A user who has one of these links already has a public YouTube identity, which is a prerequisite for several actions, such as uploading videos.\"                                                                                                                                                                                              />");
		schema.append("\t\t<attr   name=\"LongUploadsStatus\"          xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"status_longUploadsStatus\"                            desc=\"Indicates whether the channel is eligible to upload videos that are more than 15 minutes long. This column is only returned if the channel owner authorized the API request. See the YouTube Help Center for more information about this feature.\"                                                                                                                                                                                                                          />");
		// The tab literal and the Keywords element are separate appends but join into one
		// continuous string, so the Keywords element is preceded by two tabs like its neighbours.
		schema.append("\t\t");
		// The columns from Keywords through FeaturedChannelsTitle read from
		// brandingSettings_channel_..., a third top-level section after snippet/statistics and
		// contentDetails/status.
		schema.append("<attr   name=\"Keywords\"                   xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_keywords\"                   desc=\"Keywords associated with your channel. The value is a space-separated list of strings.\"                                                                                                                                                                                                                                                                                                                                                                                     />");
		schema.append("\t\t<attr   name=\"DefaultTab\"                 xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_defaultTab\"                 desc=\"The content tab that users should display by default when viewers arrive at your channel page.\"                                                                                                                                                                                                                                                                                                                                                                             />");
		schema.append("\t\t<attr   name=\"TrackingAnalyticsAccountId\" xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_trackingAnalyticsAccountId\" desc=\"The Id for a Google Analytics account that you want to use to track and measure traffic to your channel.\"                                                                                                                                                                                                                                                                                                                                                                   />");
		schema.append("\t\t<attr   name=\"ModerateComments\"           xs:type=\"boolean\"  other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_moderateComments\"           desc=\"This setting determines whether user-submitted comments left on the channel page need to be approved by the channel owner to be publicly visible. The default value is false.\"                                                                                                                                                                                                                                                                                              />");
		schema.append("\t\t<attr   name=\"ShowRelatedChannels\"        xs:type=\"boolean\"  other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_showRelatedChannels\"        desc=\"This setting indicates whether YouTube should show an algorithmically generated list of related channels on your channel page.\"                                                                                                                                                                                                                                                                                                                                             />");
		schema.append("\t\t<attr   name=\"ShowBrowseView\"             xs:type=\"boolean\"  other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_showBrowseView\"             desc=\"This setting indicates whether the channel page should display content in a browse or feed view. For example, the browse view might display separate sections for uploaded videos, playlists, and liked videos. The feed view, on the other hand, displays the activity feed of the channel.\"                                                                                                                                                                               />");
		schema.append("\t\t<attr   name=\"FeaturedChannelsTitle\"      xs:type=\"string\"   other:filter=\"unsupported\"                     other:xpath=\"brandingSettings_channel_featuredChannelsTitle\"     columnsize=\"30\" desc=\"The title that displays above the featured channels module. The title has a maximum length of 30 characters.\"                                                                                                                                                                                                                                                                                                                                                               />");
		// SearchTerms is declared as a column but maps to internal name q and sets
		// other:mirrortooutput="true". PlayLists and Videos declare SearchTerms with the same
		// combination.
		schema.append("\t\t<attr   name=\"SearchTerms\"                xs:type=\"string\"   other:filter=\"searchspecific\"  other:mirrortooutput=\"true\"    other:internalname=\"q\"                                   desc=\"The SearchTerms parameter specifies the query term to search for.\"                                                                                                                                                                                                                                                                                                                                                                                                          />");
		// XML comments inside the script text are stored like any other text. This one, and the
		// two that follow, group the inputs into channel filters, content-partner inputs and
		// search inputs.
		schema.append("\t\t        <!-- Channel Specific Filters-->");
		// CategoryId is an input marked single with internal name categoryId. ForUsername is
		// optional and has no internal name.
		schema.append("    <input  name=\"CategoryId\"                other:filter=\"single\"   other:internalname=\"categoryId\"  desc=\"The Id of the associated YouTube guide category.\"                                                                                                                                                                                                                                                                                                                                                                                                                           />");
		schema.append("    <input  name=\"ForUsername\"               other:filter=\"optional\"                          desc=\"The username associated with the channel. \"                                                                                                                                                                                                                                                                                                                                                                                                                                 />");
		// Language maps to internal name Hl and is optional.
		schema.append("    <input  name=\"Language\"                  other:filter=\"optional\" other:internalname=\"Hl\"  desc=\"Retrieve localized resource metadata for a specific application language that the YouTube website supports.\"                                                                                                                                                                                                                                                                                                                                                                />");
		schema.append("    <input  name=\"Language\"                  other:filter=\"optional\" other:internalname=\"Hl\"  desc=\"Retrieve localized resource metadata for a specific application language that the YouTube website supports.\"                                                                                                                                                                                                                                                                                                                                                                />");
		schema.append("        <!-- Conten parners specific -->");
		// ManagedByMe and OnBehalfOfContentOwner are the only entries in this catalog marked
		// other:filter="conditional". The desc text here states that ManagedByMe is used together
		// with OnBehalfOfContentOwner.
		schema.append("    <input  name=\"ManagedByMe\"              other:filter=\"conditional\" other:internalname=\"managedByMe\"             desc=\"This parameter is intended exclusively for YouTube content partners. Set this parameter's value to true to instruct the API to only return channels managed by the content owner that the onBehalfOfContentOwner parameter specifies. The user must be authenticated as a CMS account linked to the specified content owner and onBehalfOfContentOwner must be provided.\" />");
		schema.append("    <input  name=\"OnBehalfOfContentOwner\"   other:filter=\"conditional\" other:internalname=\"onBehalfOfContentOwner\"  desc=\"This parameter is intended exclusively for YouTube content partners. The onBehalfOfContentOwner parameter indicates that the request's authorization credentials identify a YouTube CMS user who is acting on behalf of the content owner specified in the parameter value. This parameter is intended for YouTube content partners that own and manage many different YouTube channels. It allows content owners to authenticate once and get access to all their video and channel data, without having to provide authentication credentials for each individual channel. The CMS account that the user authenticates with must be linked to the specified YouTube content owner.\"/>");
		schema.append("            <!-- Searching Filters-->");
		// In Channels, ChannelId is a searchspecific input, whereas in Activities and
		// ChannelSections ChannelId is a column.
		schema.append("    <input  name=\"ChannelId\"        other:filter=\"searchspecific\" other:internalname=\"channelId\"      desc=\"The Id that YouTube uses to uniquely identify a channel.\"                                                                                                                                                                                                                                                                                                                                                                                                                   />");
		// Region maps to internal name RegionCode and closes in the next literal.
		schema.append("\t\t<input  name=\"Region\"           other:filter=\"searchspecific\" other:internalname=\"RegionCode\"     desc=\"The country associated with the channel.\"                                                                                                                                                                                                                                                                                                                                ");
		schema.append("                                                                                                   />");
		// SafeSearch, Rating and Relevance are searchspecific inputs with no other:internalname,
		// unlike the inputs above them.
		schema.append("\t\t<input  name=\"SafeSearch\"       other:filter=\"searchspecific\"                                     desc=\"Indicates whether the search results should include restricted content as well as standard content. Acceptable values: moderate, none, or strict.\"                                                                                                                                                                                                                                                                                                                          />");
		schema.append("\t\t<input  name=\"Rating\"           other:filter=\"searchspecific\"                                     desc=\"Resources are sorted from highest to lowest rating.\"                                                                                                                                                                                                                                                                                                                                                                                                                        />");
		schema.append("\t\t<input  name=\"Relevance\"        other:filter=\"searchspecific\"                                     desc=\"Resources are sorted based on their relevance to the search query. This is the default value for this parameter.\"                                                                                                                                                                                                                                                                                                                                                           />");
		// The executable part after rsb:info matches the Activities one apart from whitespace,
		// including the double spaces inside rsb:set.
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set  attr=\"elementmap\"           \t  value=\"/json/\"  />");
		schema.append("\t<rsb:set  attr=\"relativexpath\"            value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as CHANNELS.RSD.
		yourtubeCatalog.put("CHANNELS.RSD", schema.toString());
		
		
		// channel Sections RSD
		schema.setLength(0);
		// This root literal ends with a space, which only adds whitespace before rsb:info.
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> ");
		// ChannelSections is looked up as CHANNELSECTIONS.RSD.
		schema.append("\t<rsb:info title=\"ChannelSections\" description=\"Query YouTube ChannelSections. A ChannelSection contains information about a set of Videos that a Channel has chosen to feature.\">");
		// Id and ChannelId are the two single filters in this script, with internal names id and
		// channelId. ChannelId also references Channels.ID.
		schema.append("\t\t  <attr   name=\"Id\"                      xs:type=\"string\"   key=\"true\"                 other:internalname=\"id\"            other:filter=\"single\"                                                             desc=\"The Id that YouTube uses to uniquely identify the channel section.\"                                                                                                                                                                                                                                                                                         />");
		schema.append("\t\t  <attr   name=\"Type\"                    xs:type=\"string\"   other:xpath=\"snippet_type\"                                                                           desc=\"The type of the channel section.\"                                                                                                                                                                                                                                                                                                                           />");
		schema.append("\t\t  <attr   name=\"Style\"                   xs:type=\"string\"   other:xpath=\"snippet_style\"                                                                          desc=\"The format in which the channel section displays.\"                                                                                                                                                                                                                                                                                                          />");
		schema.append("\t\t  <attr   name=\"ChannelId\"               xs:type=\"string\"   other:xpath=\"snippet_channelId\"   other:internalname=\"channelId\"      other:filter=\"single\"     references=\"Channels.ID\" desc=\"The Id that YouTube uses to uniquely identify the channel.\"                                                                                                                                                                                                                                                                                                 />");
		// Title is sized with columnsize 100. Position is the only integer column in this script.
		schema.append("\t\t  <attr   name=\"Title\"                   xs:type=\"string\"   other:xpath=\"snippet_title\"               columnsize=\"100\"                                           desc=\"The title of the section.\"                                                                                                                                                                                                                                                                                                                                  />");
		schema.append("\t\t  <attr   name=\"Position\"                xs:type=\"integer\"  other:xpath=\"snippet_position\"                                                                       desc=\"The position of the section on the channel page.\"                                                                                                                                                                                                                                                                                                           />");
		// DefaultLanguage closes in the next literal after padding.
		schema.append("\t\t  <attr   name=\"DefaultLanguage\"         xs:type=\"string\"   other:xpath=\"snippet_defaultLanguage\"                                                                desc=\"The language of the text in the Title column.\"                                                                                                                                                                                                                                                                                                      ");
		schema.append("        />");
		schema.append("\t\t  <attr   name=\"LocalizedTitle\"          xs:type=\"string\"   other:xpath=\"snippet_localized_title\"                                                                desc=\"The localized channel section title.\"                                                                                                                                                                                                                                                                                                                       />");
		// Aggregate columns here carry both other:xpath and other:aggregate, and the two spell the
		// same location in different forms. contentDetails_playlists becomes
		// /json/items/contentDetails/playlists, with the underscores replaced by slashes under the
		// /json/items prefix.
		schema.append("\t\t  <attr   name=\"PlaylistsAggregate\"      xs:type=\"string\"   other:xpath=\"contentDetails_playlists\"    other:aggregate=\"/json/items/contentDetails/playlists\"     desc=\"A list of one or more playlist Ids that are featured in a channel section. You must specify a list of playlist Ids if the type of the ChannelSection is either singlePlaylist or multiplePlaylists, and this column should not be specified for other types of sections. If the type is singlePlaylist, this list must specify exactly one playlist Id.\"    />");
		// ChannelsAggregate follows the same pattern: contentDetails_channels pairs with
		// /json/items/contentDetails/channels.
		schema.append("\t\t  <attr   name=\"ChannelsAggregate\"       xs:type=\"string\"   other:xpath=\"contentDetails_channels\"     other:aggregate=\"/json/items/contentDetails/channels\"      desc=\"A list of one or more channel Ids that are featured in a channel section. You must specify a list of channel Ids if the Type of the ChannelSection is multipleChannels, and this column should not be specified for other types of sections. You cannot include your own channel in the list.\"                                                              />");
		// Language maps to internal name Hl. Channels, PlayLists, Regions,
		// VideoAbuseReportReasons, VideoCategories and Videos use the same internal name for their
		// Language inputs. This declaration closes in the next literal.
		schema.append("\t    <input  name=\"Language\"                other:internalname=\"Hl\"                       other:filter=\"optional\"    desc=\"Retrieve localized resource metadata for a specific application language that the YouTube website supports.\"                                                                                                                                                                      ");
		schema.append("                                                                          />");
		// OnBehalfOfContentOwner is optional here; in Channels the same input is marked
		// conditional.
		schema.append("      <input  name=\"OnBehalfOfContentOwner\"  other:internalname=\"onBehalfOfContentOwner\"   other:filter=\"optional\"    desc=\"This parameter is intended exclusively for YouTube content partners.\"                                                                                                                                                                                                                                                                                       />");
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as CHANNELSECTIONS.RSD.
		yourtubeCatalog.put("CHANNELSECTIONS.RSD", schema.toString());

		
		// comments RSD
		schema.setLength(0);
		// The Comments script has the same root and executable part as the tables before it; only
		// the rsb:info content differs.
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		schema.append("\t<rsb:info title=\"Comments\" description=\"Query YouTube Comments.\">");
		// Id is the key and a single filter with internal name id. This attr ends with /> directly
		// after its desc, without the padding used in the earlier scripts.
		schema.append("\t\t\t<attr   name=\"Id\"                           xs:type=\"string\"    key=\"true\"                           other:internalname=\"id\"     other:filter=\"single\"     desc=\"The Id that YouTube uses to uniquely identify the comment.\"/>");
		// ChannelId and VideoId point at the Channels and Videos scripts through references but
		// have no filter in Comments. Tabs inside the literal only pad between attributes.
		schema.append("\t\t<attr   name=\"ChannelId\"       \t\t\t        xs:type=\"string\"    other:xpath=\"snippet_channelId\"                     references=\"Channels.ID\"    desc=\"The Id of the YouTube channel associated with the comment. If the comment is a video comment, then this column identifies the channel of the video, and the VideoId column identifies the video. If the comment is a channel comment, then this column identifies the channel that the comment is about.\"/>");
		schema.append("\t\t<attr   name=\"VideoId\"       \t\t\t\t        xs:type=\"string\"    other:xpath=\"snippet_videoId\"                       references=\"Videos.ID\"      desc=\"The Id of the video that the comment refers to. \" />");
		// TextDisplay and TextOriginal both read from snippet. The TextFormat input at the end of
		// rsb:info is the pseudo column this description names.
		schema.append("\t\t<attr   name=\"TextDisplay\"      \t\t\t      xs:type=\"string\"    other:xpath=\"snippet_textDisplay\"                                               desc=\"The text of the comment. The text can be retrieved in either plaintext or HTML. The TextFormat pseudo column specifies the desired text format.\" />");
		schema.append("\t\t<attr   name=\"TextOriginal\"    \t\t\t        xs:type=\"string\"    other:xpath=\"snippet_textOriginal\"                                              desc=\"The original, raw text of the comment as it was initially posted or last updated. The original text is only returned if it is accessible to the authenticated user, which is only guaranteed if the user is the author of the comment.\" />");
		// ParentId is the second single filter in Comments, with internal name parentId.
		schema.append("\t\t<attr   name=\"ParentId\"         \t\t        xs:type=\"string\"    other:xpath=\"snippet_parentId\"     other:internalname=\"parentId\"           other:filter=\"single\" desc=\"The unique Id of the parent comment. This column value is only set if the comment was submitted as a reply to another comment.\" />");
		schema.append("\t\t<attr   name=\"AuthorDisplayName\"            xs:type=\"string\"    other:xpath=\"snippet_authorDisplayName\"                                         desc=\"The display name of the user who posted the comment.\"       />");
		schema.append("\t\t<attr   name=\"AuthorProfileImageUrl\"        xs:type=\"string\"    other:xpath=\"snippet_authorProfileImageUrl\"                                     desc=\"The URL for the avatar of the user who posted the comment.\" />");
		schema.append("\t\t<attr   name=\"AuthorChannelUrl\"             xs:type=\"string\"    other:xpath=\"snippet_authorChannelUrl\"                                          desc=\"The URL of the YouTube channel of the comment author, if available.\" />");
		// AuthorChannelIdValue reads snippet_authorChannelId_value, one level below
		// snippet_authorChannelId.
		schema.append("\t\t<attr   name=\"AuthorChannelIdValue\"         xs:type=\"string\"    other:xpath=\"snippet_authorChannelId_value\"                                     desc=\"The Id of the YouTube channel of the comment author, if available.\"  />");
		schema.append("\t\t<attr   name=\"AuthorGoogleplusProfileUrl\"   xs:type=\"string\"    other:xpath=\"snippet_authorGoogleplusProfileUrl\"                                desc=\"The URL of the Google+ profile of the comment author, if available.\" />");
		schema.append("\t\t<attr   name=\"CanRate\"                      xs:type=\"boolean\"   other:xpath=\"snippet_canRate\"                                                   desc=\"This setting indicates whether the current viewer can rate the comment.\" />");
		schema.append("\t\t<attr   name=\"ViewerRating\"                 xs:type=\"string\"    other:xpath=\"snippet_viewerRating\"                                              desc=\"The rating the viewer has given to this comment. Valid values for this column: like, none. Note that this column does not currently identify dislike ratings. The column value is like if the viewer has rated the comment positively. The value is none in all other cases, including the user having given the comment a negative rating or not having rated the comment. \" />");
		// LikeCount is integer here, while Videos and Channels use long for their counts.
		schema.append("\t\t<attr   name=\"LikeCount\"                    xs:type=\"integer\"   other:xpath=\"snippet_likeCount\"                                                 desc=\"The total number of likes (positive ratings) the comment has received.\"  />");
		schema.append("\t\t<attr   name=\"ModerationStatus\"             xs:type=\"string\"    other:xpath=\"snippet_moderationStatus\"                                          desc=\"The moderation status of the comment. This value is only returned if the API request was authorized by the owner of the channel or the video on which the requested comments were made. In addition, note that this value is not set if the query filtered on the Id column. Valid values: heldForReview, likelySpam, published, rejected.\"  />");
		// PublishedAt and UpdatedAt are the datetime columns in Comments.
		schema.append("\t\t<attr   name=\"PublishedAt\"                  xs:type=\"datetime\"  other:xpath=\"snippet_publishedAt\"                                               desc=\"The date and time when the comment was orignally published. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\" />");
		schema.append("\t\t<attr   name=\"UpdatedAt\"                    xs:type=\"datetime\"  other:xpath=\"snippet_updatedAt\"                                                 desc=\"The date and time when the comment was last updated. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\" />");
		// TextFormat is the only input in Comments. It is optional and maps to textFormat.
		schema.append("\t\t\t\t<input  name=\"TextFormat\" other:filter=\"optional\"  other:internalname=\"textFormat\"  desc=\"This parameter indicates whether the API should return comments formatted as HTML or as plaintext.\"/>");
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \tvalue=\"/json/\" />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\" />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as COMMENTS.RSD.
		yourtubeCatalog.put("COMMENTS.RSD", schema.toString());
		
		// Comment threads scheme
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The CommentThreads title gives the key COMMENTTHREADS.RSD.
		schema.append("\t<rsb:info title=\"CommentThreads\" description=\"Query YouTube CommentThreads. A CommentThread record contains information about a YouTube comment thread, a top-level comment and replies, if any exist, to that comment.\">");
		// Three columns are single filters here (Id, ChannelId and VideoId), and the input
		// AllThreadsRelatedToChannelId adds a fourth single filter.
		schema.append("\t\t\t<attr name=\"Id\"                                     xs:type=\"string\"    key=\"true\"                            other:filter=\"single\"     other:internalname=\"id\"        desc=\"The Id that YouTube uses to uniquely identify the comment thread.\"/>");
		// ChannelId and VideoId each combine a filter, an internal name and a references target in
		// one declaration.
		schema.append("\t\t<attr name=\"ChannelId\"   \t\t\t\t\t\t                xs:type=\"string\"    other:xpath=\"snippet_channelId\"       other:filter=\"single\"     other:internalname=\"channelId\" references=\"Channels.ID\"              desc=\"The YouTube channel that is associated with the comments in the thread. The VideoId column identifies the video. If the comments are about a video, then the value identifies the channel that uploaded the video. If the comments refer to the channel itself, the VideoId column will not have a value.\" />");
		schema.append("\t\t<attr name=\"VideoId\"            \t\t\t\t            xs:type=\"string\"    other:xpath=\"snippet_videoId\"         other:filter=\"single\"     other:internalname=\"videoId\"   references=\"Videos.ID\"                desc=\"The Id of the video that the comments refer to, if any. If this column is not present or does not have a value, then the thread applies to the channel and not to a specific video.\" />");
		// The top-level comment fields sit under snippet_topLevelComment_. TopCommentId stops at
		// snippet_topLevelComment_id, while the other TopComment columns go one level deeper,
		// through snippet_topLevelComment_snippet_...
		schema.append("\t\t<attr name=\"TopCommentId\"       \t\t\t\t\t          xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_id\"                                                desc=\"The Id of the top-level comment of the thread. \" />");
		// PublishedAt and UpdatedAt in this script come from the top-level comment's nested
		// snippet, not from the thread's own snippet.
		schema.append("\t\t<attr name=\"PublishedAt\"                            xs:type=\"datetime\"  other:xpath=\"snippet_topLevelComment_snippet_publishedAt\"                               desc=\"The publish date of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"UpdatedAt\"                              xs:type=\"datetime\"  other:xpath=\"snippet_topLevelComment_snippet_updatedAt\"                                 desc=\"The last update date of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentChannelId\" \t\t\t\t            xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_channelId\"                                 desc=\"The Id of the channel associated with the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentVideoId\"     \t\t\t\t          xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_videoId\"                                   desc=\"The Id of the video associated with the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentTextDisplay\" \t\t\t\t          xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_textDisplay\"                               desc=\"The display text of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentTextOriginal\"\t\t\t\t          xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_textOriginal\"                              desc=\"The original text of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentParentId\"    \t\t\t\t          xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_parentId\"                                  desc=\"The Id of the parent of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentAuthorDisplayName\"            xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_authorDisplayName\"                         desc=\"The display name of the author of the top-level comment of the thread. \" />");
		// TopCommentAuthorChannelIdValue ends in _value, matching AuthorChannelIdValue in Comments
		// one nesting level deeper.
		schema.append("\t\t<attr name=\"TopCommentAuthorChannelIdValue\"         xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_authorChannelId_value\"                     desc=\"The Id of the channel of the author of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentCanRate\"           \t\t        xs:type=\"boolean\"   other:xpath=\"snippet_topLevelComment_snippet_canRate\"                                   desc=\"Whether the current user can rate the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentViewerRating\"       \t\t      xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_viewerRating\"                              desc=\"The viewer rating of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentLikeCount\"          \t\t      xs:type=\"integer\"   other:xpath=\"snippet_topLevelComment_snippet_likeCount\"                                 desc=\"The like count of the top-level comment of the thread. \" />");
		schema.append("\t\t<attr name=\"TopCommentModerationStatus\"             xs:type=\"string\"    other:xpath=\"snippet_topLevelComment_snippet_moderationStatus\"                          desc=\"The moderation status of the top-level comment of the thread. \" />");
		// CanReply, TotalReplyCount and IsPublic return to the thread's own snippet_ level.
		schema.append("\t\t<attr name=\"CanReply\"                               xs:type=\"boolean\"   other:xpath=\"snippet_canReply\"                                                          desc=\"This setting indicates whether the current viewer can reply to the thread.\" />");
		schema.append("\t\t<attr name=\"TotalReplyCount\"                        xs:type=\"integer\"   other:xpath=\"snippet_totalReplyCount\"                                                   desc=\"The total number of replies that have been submitted in response to the top-level comment.\" />");
		schema.append("\t\t<attr name=\"IsPublic\"                               xs:type=\"boolean\"   other:xpath=\"snippet_isPublic\"                                                          desc=\"This setting indicates whether the thread, including all of its comments and comment replies, is visible to all YouTube users.\" />");
		// CommentsAggregate reads replies through the aggregate path /json/items/replies/comments.
		schema.append("\t\t<attr name=\"CommentsAggregate\"                      xs:type=\"string\"    other:xpath=\"replies_comments_snippet\"  other:aggregate=\"/json/items/replies/comments\"  desc=\"A list of one or more replies to the top-level comment. \"  />");
		// AllThreadsRelatedToChannelId is a single-filter input with internal name
		// allThreadsRelatedToChannelId. ModerationStatus and TextFormat below it are optional.
		schema.append("\t\t\t\t<input name=\"AllThreadsRelatedToChannelId\"   other:filter=\"single\"    other:internalname=\"allThreadsRelatedToChannelId\"   desc=\"Instructs the API to return all comment threads associated with the specified channel.\"/>");
		schema.append("\t\t<input name=\"ModerationStatus\"               other:filter=\"optional\"  other:internalname=\"moderationStatus\"   desc=\"Set this parameter to limit the returned comment threads to a particular moderation state.\"/>");
		schema.append("\t\t<input name=\"TextFormat\"                     other:filter=\"optional\"  other:internalname=\"textFormat\"   desc=\"Set the value of this parameter to HTML or plainText.\"/>");
		// Whitespace only before the closing rsb:info.
		schema.append("\t\t\t\t\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \tvalue=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"         value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as COMMENTTHREADS.RSD.
		yourtubeCatalog.put("COMMENTTHREADS.RSD", schema.toString());
		
		// Guide categoies scheme
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The GuideCategories title gives the key GUIDECATEGORIES.RSD. The Videos script's
		// CategoryId references GuideCategories.ID.
		schema.append("\t<rsb:info title=\"GuideCategories\" description=\"Query YouTube GuideCategories. A GuideCategory resource identifies a category that YouTube algorithmically assigns based on a content of a channel or other indicators, such as the popularity of the channel.\">");
		// Id is the key and a single filter with internal name id.
		schema.append("\t\t\t<attr   name=\"Id\"           xs:type=\"string\"  key=\"true\"        other:internalname=\"id\"                 other:filter=\"single\"                                               desc=\"The Id that YouTube uses to uniquely identify the guide category.\"/>");
		// ChannelId references Channels.ID. A tab separates xs:type from other:xpath inside the
		// literal.
		schema.append("\t\t\t\t<attr   name=\"ChannelId\"    xs:type=\"string\"\tother:xpath=\"snippet_channelId\"     references=\"Channels.ID\"                      desc=\"The Id that YouTube uses to uniquely identify the channel publishing the guide category.\" />");
		schema.append("\t\t<attr   name=\"Title\"        xs:type=\"string\"  other:xpath=\"snippet_title\"                                                       desc=\"The title of the category.\" />");
		// In GuideCategories, Region is declared as an attr column rather than an input. It has
		// columnsize 2, filter single, other:mirrortooutput and other:default="US". That is the
		// only other:default in the table scripts.
		schema.append("\t\t<attr   name=\"Region\"       xs:type=\"string\"  other:internalname=\"regionCode\"  other:filter=\"single\" other:mirrortooutput=\"true\"  columnsize=\"2\" other:default=\"US\"  desc=\"Instructs the API to return the list of guide categories available in the specified country.\" />");
		// Language carries other:int_columnname="Hl" and xs:type="string", and no filter
		// attribute.
		schema.append("\t\t\t\t<input  name=\"Language\"     xs:type=\"string\"  other:int_columnname=\"Hl\"                                                         desc=\"The hl parameter specifies the language that will be used for text values in the API response. The default value is en-US.\" />");
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\" />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"  />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("\t</rsb:script>");
		// Stored as GUIDECATEGORIES.RSD.
		yourtubeCatalog.put("GUIDECATEGORIES.RSD", schema.toString());
		
		// Languages scheme
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Languages is the smallest table script: three columns and no inputs or filters.
		schema.append("\t<rsb:info title=\"Languages\" description=\"Query YouTube i18nLanguages. An i18nLanguage resource identifies an application language that the YouTube website supports. The application language can also be referred to as a UI language.\">");
		// Id is the key with no other:xpath and no filter.
		schema.append("\t\t\t<attr name=\"Id\"\t        xs:type=\"string\"  key=\"true\"                  desc=\"The Id that YouTube uses to uniquely identify the i18n language.\"/>");
		// Language reads snippet_hl, so the column name differs from the field it reads.
		schema.append("\t\t\t\t<attr name=\"Language\"   xs:type=\"string\"  other:xpath=\"snippet_hl\"    desc=\"A BCP-47 code that uniquely identifies a language.\" \t\t  />");
		schema.append("\t\t<attr name=\"Name\"       xs:type=\"string\"  other:xpath=\"snippet_name\"  desc=\"The name of the language as it is written in that language.\" />");
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"              value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("\t</rsb:script>");
		// Stored as LANGUAGES.RSD.
		yourtubeCatalog.put("LANGUAGES.RSD", schema.toString());
		
		// PlayListItems scheme
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The PlayListItems title gives the key PLAYLISTITEMS.RSD; the case inside the title does
		// not affect the key because it is upper-cased.
		schema.append("\t<rsb:info title=\"PlayListItems\" description=\"Query YouTube PlayListItems. A PlayListItem resource identifies another YouTube entity, such as a Video, that is included in a PlayList. In addition, the PlayListItem record contains details about how that entity is used in that PlayList. \">");
		// Id is a single filter with internal name id.
		schema.append("\t\t\t<attr name=\"Id\"                       xs:type=\"string\"    key=\"true\"   other:filter=\"single\"  other:internalname=\"id\"                                        desc=\"The Id that YouTube uses to uniquely identify the playlist item.\"/>");
		schema.append("\t\t<attr name=\"PublishedAt\"              xs:type=\"datetime\"  other:xpath=\"snippet_publishedAt\"                                           desc=\"The date and time that the item was added to the playlist. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\" />");
		schema.append("\t\t<attr name=\"ChannelId\"                xs:type=\"string\"    other:xpath=\"snippet_channelId\"                 references=\"Channels.ID\"    desc=\"The Id that YouTube uses to uniquely identify the user that added the item to the playlist.\" />");
		schema.append("\t\t<attr name=\"Title\"                    xs:type=\"string\"    other:xpath=\"snippet_title\"                                                 desc=\"The title of the item.\" \t     />");
		schema.append("\t\t<attr name=\"Description\"              xs:type=\"string\"    other:xpath=\"snippet_description\"                                           desc=\"The description of the item.\" />");
		schema.append("\t\t<attr name=\"ThumbnailsDefaultUrl\"     xs:type=\"string\"    other:xpath=\"snippet_thumbnails_default_url\"                                desc=\"The URL of the item.\" \t\t />");
		schema.append("\t\t<attr name=\"ChannelTitle\"             xs:type=\"string\"    other:xpath=\"snippet_channelTitle\"                                          desc=\"The channel title of the channel that the playlist item belongs to.\"  />");
		// PlaylistId is the only filterable column besides Id. It references PlayLists.ID, the
		// title of the script stored next.
		schema.append("\t\t<attr name=\"PlaylistId\"               xs:type=\"string\"    other:xpath=\"snippet_playlistId\" other:filter=\"single\" other:internalname=\"playlistId\" references=\"PlayLists.ID\"   desc=\"The Id that YouTube uses to uniquely identify the playlist that the playlist item is in.\" />");
		// Position is typed string here, while ChannelSections types its Position as integer.
		schema.append("\t\t<attr name=\"Position\"                 xs:type=\"string\"    other:xpath=\"snippet_position\"                                              desc=\"The order in which the item appears in the playlist. The value uses a zero-based index, so the first item has a position of 0, the second item has a position of 1, and so forth.\" />");
		schema.append("\t\t<attr name=\"ResourceIdKind\"           xs:type=\"string\"    other:xpath=\"snippet_resourceId_kind\"                                       desc=\"The kind, or type, of the referred resource.\" />");
		// ResourceIdVideoId and VideoId both reference Videos.ID but read different paths:
		// snippet_resourceId_videoId and contentDetails_videoId.
		schema.append("\t\t<attr name=\"ResourceIdVideoId\"        xs:type=\"string\"    other:xpath=\"snippet_resourceId_videoId\"        references=\"Videos.ID\"      desc=\"If the ResourceIdKind value of the column is youtube#video, then this column will be present and its value will contain the Id that YouTube uses to uniquely identify the video in the playlist.\" />");
		schema.append("\t\t<attr name=\"VideoId\"                  xs:type=\"string\"    other:xpath=\"contentDetails_videoId\"            references=\"Videos.ID\"      desc=\"The Id that YouTube uses to uniquely identify a video. To retrieve the video resource, set the Id column to this value.\" />");
		schema.append("\t\t<attr name=\"Note\"                     xs:type=\"string\"    other:xpath=\"contentDetails_note\"                                           desc=\"A user-generated note for this item.\" />");
		schema.append("\t\t<attr name=\"PrivacyStatus\"            xs:type=\"string\"    other:xpath=\"status_privacyStatus\"                                          desc=\"The privacy status of the playlist item. \" />");
		// OnBehalfOfContentOwner is the only input in PlayListItems and is optional.
		schema.append("\t\t    <input name=\"OnBehalfOfContentOwner\" other:filter=\"optional\"  other:internalname=\"onBehalfOfContentOwner\" desc=\"This parameter is intended exclusively for YouTube content partners.\"/>");
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\" />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"  />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as PLAYLISTITEMS.RSD.
		yourtubeCatalog.put("PLAYLISTITEMS.RSD", schema.toString());
		
		// PlayLists RSD
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// PlayLists is the target of the references on PlaylistId in PlayListItems, through its
		// title.
		schema.append("\t<rsb:info title=\"PlayLists\" description=\"Query YouTube PlayLists. A PlayList is a collection of videos that can be viewed sequentially and shared with other users. \">");
		// Id, PublishedAt and ChannelId are the single filters here. ChannelId also maps to
		// channelId and references Channels.ID.
		schema.append("\t\t\t<attr name=\"Id\"                               xs:type=\"string\"    key=\"true\"                         other:internalname=\"id\"   other:filter=\"single\"   desc=\"The Id that YouTube uses to uniquely identify the playlist.\"/>");
		schema.append("\t\t<attr name=\"PublishedAt\"                      xs:type=\"datetime\"  other:xpath=\"snippet_publishedAt\"     other:filter=\"single\"   desc=\"The date and time that the playlist was created. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\" />");
		schema.append("\t\t<attr name=\"ChannelId\"                        xs:type=\"string\"    other:xpath=\"snippet_channelId\"    other:internalname=\"channelId\"   other:filter=\"single\"   references=\"Channels.ID\"                      desc=\"The Id that YouTube uses to uniquely identify the channel that published the playlist.\" />");
		schema.append("\t\t<attr name=\"Title\"                            xs:type=\"string\"    other:xpath=\"snippet_title\"                                   desc=\"The title of the playlist.\" \t\t />");
		schema.append("\t\t<attr name=\"Description\"                      xs:type=\"string\"    other:xpath=\"snippet_description\"                             desc=\"The description of the playlist.\" />");
		schema.append("\t\t<attr name=\"ThumbnailsDefaultUrl\"             xs:type=\"string\"    other:xpath=\"snippet_thumbnails_default_url\"                  desc=\"The URL of the image.\" \t\t\t />");
		schema.append("\t\t<attr name=\"ChannelTitle\"                     xs:type=\"string\"    other:xpath=\"snippet_channelTitle\"                            desc=\"Channel title of the channel that the video belongs to.\" />");
		schema.append("\t\t<attr name=\"DefaultLanguage\"                  xs:type=\"string\"    other:xpath=\"snippet_defaultLanguage\"                         desc=\"This column is confidential to trusted testers. The language of the text in the Title and Description columns.\" />");
		schema.append("\t\t<attr name=\"LocalizedTitle\"                   xs:type=\"string\"    other:xpath=\"snippet_localized_title\"                         desc=\"This column is confidential to trusted testers. The localized playlist title.\"       />");
		schema.append("\t\t<attr name=\"LocalizedDescription\"             xs:type=\"string\"    other:xpath=\"snippet_localized_description\"                   desc=\"This column is confidential to trusted testers. The localized playlist description.\" />");
		schema.append("\t\t<attr name=\"PrivacyStatus\"                    xs:type=\"string\"    other:xpath=\"status_privacyStatus\"                            desc=\"The privacy status of the playlist. Valid values for this column: private, public, unlisted.\" />");
		// VideoCount reads contentDetails_itemCount, so the column name differs from the source
		// field.
		schema.append("\t\t<attr name=\"VideoCount\"                       xs:type=\"integer\"   other:xpath=\"contentDetails_itemCount\"                        desc=\"The number of videos in the playlist.\" />");
		schema.append("\t\t<attr name=\"EmbedHtml\"                        xs:type=\"string\"    other:xpath=\"player_embedHtml\"                                desc=\"An iframe tag that embeds a player that will play the playlist.\" />");
		// SearchTerms maps to internal name q, is searchspecific and mirrors to output, the same
		// as in Channels and Videos.
		schema.append("\t\t<attr name=\"SearchTerms\"                      xs:type=\"string\"    other:internalname=\"q\"       other:filter=\"searchspecific\"    other:mirrortooutput=\"true\"                   desc=\"The SearchTerms parameter specifies the query term to search for.\" />");
		// Every input in PlayLists sets other:mirrortooutput="true". Language maps to Hl and is
		// optional.
		schema.append("\t\t    <input name=\"Language\"                       other:filter=\"optional\"        other:internalname=\"Hl\"                           other:mirrortooutput=\"true\"   desc=\"A value of hl instructs the API to retrieve localized resource metadata for a specific application language that the YouTube supports.\" />");
		schema.append("\t  <input name=\"OnBehalfOfContentOwner\"         other:filter=\"optional\"        other:internalname=\"onBehalfOfContentOwner\"       other:mirrortooutput=\"true\"   desc=\"This parameter is intended exclusively for YouTube content partners.\"/>");
		schema.append("\t\t<input name=\"OnBehalfOfContentOwnerChannel\"  other:filter=\"optional\"        other:internalname=\"onBehalfOfContentOwnerChannel\" other:mirrortooutput=\"true\"   desc=\"Specifies the YouTube channel Id of the channel to which a video is being added.\"/>");
		// ForContentOwner, Region, SafeSearch and Rating are searchspecific. The three inputs
		// before them are optional.
		schema.append("\t\t<input name=\"ForContentOwner\"                other:filter=\"searchspecific\"  other:internalname=\"forContentOwner\"              other:mirrortooutput=\"true\"   desc=\"Restricts the search to only retrieve playlists owned by the content owner specified by the OnBehalfOfContentOwner column.\"/>");
		schema.append("\t\t<input name=\"Region\"                         other:filter=\"searchspecific\"  other:internalname=\"regionCode\"                   other:mirrortooutput=\"true\"   desc=\"Instructs the API to return search results for the specified country.\" />");
		schema.append("\t\t<input name=\"SafeSearch\"                     other:filter=\"searchspecific\"  other:internalname=\"safeSearch\"                   other:mirrortooutput=\"true\"   desc=\"Indicates whether the search results should include restricted content as well as standard content. Valid values: moderate, none, or strict.\"/>");
		schema.append("\t\t<input name=\"Rating\"                         other:filter=\"searchspecific\"                                                    other:mirrortooutput=\"true\"   desc=\"Specifies that playlists are sorted from highest to lowest rating.\"/>");
		// The long run of tabs before the closing tag is whitespace only.
		schema.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\" />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"  />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as PLAYLISTS.RSD.
		yourtubeCatalog.put("PLAYLISTS.RSD", schema.toString());
		
		// i18nRegion RSD
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The title Regions gives the key REGIONS.RSD.
		schema.append("\t<rsb:info title=\"Regions\" description=\"Query YouTube i18nRegions. An i18nRegion resource identifies a geographic area that a YouTube user can select as the preferred content region. The content region can also be referred to as a content locale.\">");
		// Id is the key with no filter.
		schema.append("\t\t\t<attr   name=\"Id\"        xs:type=\"string\"  key=\"true\"                                desc=\"The Id that YouTube uses to uniquely identify the i18n region.\"/>");
		// Country reads snippet_gl and is sized by columnsize 2.
		schema.append("\t\t\t\t<attr   name=\"Country\"   xs:type=\"string\"  other:xpath=\"snippet_gl\"  columnsize=\"2\"  desc=\"The two-letter ISO country code that identifies the region.\" />");
		schema.append("\t\t<attr   name=\"Name\"      xs:type=\"string\"  other:xpath=\"snippet_name\"                desc=\"The name of the region.\" \t\t\t\t\t\t\t\t\t />");
		// Language is optional and maps to Hl.
		schema.append("\t\t\t\t<input  name=\"Language\"  other:internalname=\"Hl\" other:filter=\"optional\"             desc=\"The hl parameter specifies the language that should be used for text values in the API response. The default value is en_US.\" />");
		schema.append("\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as REGIONS.RSD.
		yourtubeCatalog.put("REGIONS.RSD", schema.toString());
		
		// Subscription table tables
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The Subscriptions title gives the key SUBSCRIPTIONS.RSD.
		schema.append("\t<rsb:info title=\"Subscriptions\" description=\"Query YouTube User Subscriptions. A Subscription notifies a User when new Videos are added to a Channel, or when another user takes one of several actions on YouTube, such as uploading a Video, rating a Video, or commenting on a Video.\">");
		// Id and ChannelId are the single-filter columns. MySubscribers below is a single-filter
		// input.
		schema.append("\t\t\t<attr   name=\"Id\"                                 xs:type=\"string\"      key=\"true\"    other:filter=\"single\"   other:internalname=\"id\"                                    desc=\"The Id that YouTube uses to uniquely identify the subscription.\"/>");
		schema.append("\t\t<attr   name=\"PublishedAt\"                        xs:type=\"datetime\"    other:xpath=\"snippet_publishedAt\"                                         desc=\"The date and time that the subscription was created. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\" />");
		schema.append("\t\t<attr   name=\"ChannelTitle\"                       xs:type=\"string\"      other:xpath=\"snippet_channelTitle\"                                        desc=\"The title of the channel that the subscription belongs to.\" />");
		schema.append("\t\t<attr   name=\"Title\"                              xs:type=\"string\"      other:xpath=\"snippet_title\"                                               desc=\"The title of the subscription.\" \t\t\t\t\t\t\t   />");
		schema.append("\t\t<attr   name=\"Description\"                        xs:type=\"string\"      other:xpath=\"snippet_description\"                                         desc=\"The details of the subscription.\" \t\t\t\t\t\t   />");
		schema.append("\t\t<attr   name=\"ResourceIdKind\"                     xs:type=\"string\"      other:xpath=\"snippet_resourceId_kind\"                                     desc=\"The type of the API resource. \"    />");
		// ResourceIdChannelId and ChannelId both reference Channels.ID, one from
		// snippet_resourceId_channelId and one from snippet_channelId.
		schema.append("\t\t<attr   name=\"ResourceIdChannelId\"                xs:type=\"string\"      other:xpath=\"snippet_resourceId_channelId\"      references=\"Channels.ID\"  desc=\"The value that YouTube uses to uniquely identify the channel that the user subscribed to.\" />");
		schema.append("\t\t<attr   name=\"ChannelId\"                          xs:type=\"string\"      other:filter=\"single\" other:internalname=\"channelId\"   other:xpath=\"snippet_channelId\"                 references=\"Channels.ID\"  desc=\"The Id that YouTube uses to uniquely identify the channel of the subscriber. \" />");
		schema.append("\t\t<attr   name=\"ThumbnailsDefaultUrl\"               xs:type=\"string\"      other:xpath=\"snippet_thumbnails_default_url\"                              desc=\"The URL of the default image.\" />");
		// TotalItemCount and NewItemCount are integer counts read from contentDetails.
		schema.append("\t\t<attr   name=\"TotalItemCount\"                     xs:type=\"integer\"     other:xpath=\"contentDetails_totalItemCount\"                               desc=\"The approximate number of items that the subscription points to.\"             />");
		schema.append("\t\t<attr   name=\"NewItemCount\"                       xs:type=\"integer\"     other:xpath=\"contentDetails_newItemCount\"                                 desc=\"The number of new items in the subscription since its content was last read.\" />");
		schema.append("\t\t<attr   name=\"ActivityType\"                       xs:type=\"string\"      other:xpath=\"contentDetails_activityType\"                                 desc=\"The type of activity this subscription is for. Valid values: all, uploads.\"   />");
		// The four Subscriber columns read from subscriberSnippet rather than snippet.
		schema.append("\t\t<attr   name=\"SubscriberTitle\"                    xs:type=\"string\"      other:xpath=\"subscriberSnippet_title\"                                     desc=\"The title of the channel of the subscriber.\" \t  />");
		schema.append("\t\t<attr   name=\"SubscriberDescription\"              xs:type=\"string\"      other:xpath=\"subscriberSnippet_description\"                               desc=\"The description of the channel of the subscriber.\" />");
		schema.append("\t\t<attr   name=\"SubscriberChannelId\"                xs:type=\"string\"      other:xpath=\"subscriberSnippet_channelId\"                                 desc=\"The Id that YouTube assigns to uniquely identify the channel of the subscriber.\" />");
		schema.append("\t\t<attr   name=\"SubscriberThumbnailsDefaultUrl\"     xs:type=\"string\"      other:xpath=\"subscriberSnippet_thumbnails_default_url\"                    desc=\"The URL of the default image.\" \t />");
		// Every input in Subscriptions sets other:mirrortooutput="true". MySubscribers is single
		// and the rest are optional.
		schema.append("\t\t\t\t<input  name=\"MySubscribers\"                  other:filter=\"single\"          other:internalname=\"mySubscribers\"                 other:mirrortooutput=\"true\"    desc=\"Set this value of this parameter to true to retrieve a feed of the subscribers of the authenticated user.\"/>");
		schema.append("\t\t<input  name=\"ForChannelId\"                   other:filter=\"optional\"        other:internalname=\"forChannelId\"                  other:mirrortooutput=\"true\"    desc=\"The ForChannelId column specifies a comma-separated list of channel Ids.\"/>");
		schema.append("\t\t<input  name=\"OnBehalfOfContentOwner\"         other:filter=\"optional\"        other:internalname=\"onBehalfOfContentOwner\"        other:mirrortooutput=\"true\"    desc=\"This column is intended exclusively for YouTube content partners.\"/>");
		schema.append("\t\t<input  name=\"OnBehalfOfContentOwnerChannel\"  other:filter=\"optional\"        other:internalname=\"onBehalfOfContentOwnerChannel\" other:mirrortooutput=\"true\"    desc=\"Specifies the YouTube ChannelId of the channel to which a video is being added.\"/>");
		// Alphabetical, Relevance and Unread are separate optional inputs, each with a lower-case
		// internal name.
		schema.append("\t\t\t<input  name=\"Alphabetical\"                   other:filter=\"optional\"        other:internalname=\"alphabetical\"                  other:mirrortooutput=\"true\"    desc=\"Sort alphabetically\"/>");
		schema.append("\t\t<input  name=\"Relevance\"                      other:filter=\"optional\"        other:internalname=\"relevance\"                     other:mirrortooutput=\"true\"    desc=\"Sort by relevance.\"/>");
		schema.append("\t\t<input  name=\"Unread\"                         other:filter=\"optional\"        other:internalname=\"unread\"                        other:mirrortooutput=\"true\"    desc=\"Sort by order of activity.\"/>");
		schema.append("\t\t\t\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as SUBSCRIPTIONS.RSD.
		yourtubeCatalog.put("SUBSCRIPTIONS.RSD", schema.toString());
		
		// test connection RSD
		schema.setLength(0);
		// Sys_Connect has no attr columns and no GET wrapper. Its call sits directly under the
		// root and has no output binding or push.
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The title Sys_Connect gives the key SYS_CONNECT.RSD.
		schema.append("  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">");
		schema.append("  </rsb:info>");
		// youtubeadoTestConnection is the only operation this script calls.
		schema.append("    <rsb:call op=\"youtubeadoTestConnection\"/>");
		schema.append("  </rsb:script>");
		// Stored as SYS_CONNECT.RSD.
		yourtubeCatalog.put("SYS_CONNECT.RSD", schema.toString());
		
		// Video Abuse Report scheme
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The title VideoAbuseReportReasons gives the key VIDEOABUSEREPORTREASONS.RSD.
		schema.append("\t<rsb:info title=\"VideoAbuseReportReasons\" \t\tdescription=\"Query YouTube VideoAbuseReportReasons. A VideoAbuseReportReason resource contains information about a reason that a Video would be flagged for containing abusive content.\">");
		// Id is the key with no filter.
		schema.append("\t\t\t<attr name=\"Id\"                           xs:type=\"string\"  key=\"true\"                                                                                      desc=\"The Id that YouTube uses to identify the reason. \"/>");
		schema.append("\t\t<attr name=\"Label\"                        xs:type=\"string\"  other:xpath=\"snippet_label\"                                                                     desc=\"The label text for the reason.\" />");
		// SecondaryReasonsAggregate pairs other:xpath snippet_secondaryReasons with the aggregate
		// path /json/items/snippet/secondaryReasons.
		schema.append("\t\t<attr name=\"SecondaryReasonsAggregate\"    xs:type=\"string\"  other:xpath=\"snippet_secondaryReasons\"  other:aggregate=\"/json/items/snippet/secondaryReasons\"  desc=\"A list of secondary reasons associated with the reason, if any available. There might be 0 or more.\" />");
		// Language is optional, maps to Hl and mirrors to output.
		schema.append("\t\t\t\t<input name=\"Language\"                other:filter=\"optional\" other:internalname=\"Hl\"   other:mirrortooutput=\"true\"   desc=\"The hl parameter specifies the language that should be used for text values in the API response. The default value is en_US.\" />");
		schema.append("\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as VIDEOABUSEREPORTREASONS.RSD.
		yourtubeCatalog.put("VIDEOABUSEREPORTREASONS.RSD", schema.toString());
		
		// Vide Categories Scheme 
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// The title VideoCategories gives the key VIDEOCATEGORIES.RSD.
		schema.append("\t<rsb:info title=\"VideoCategories\" \t\tdescription=\"Query YouTube VideoCategories. A VideoCategory resource identifies a category that has been or could be associated with uploaded Videos.\">");
		// Id is a single filter with internal name id.
		schema.append("\t\t\t<attr name=\"Id\"           xs:type=\"string\"    key=\"true\" other:filter=\"single\"        other:internalname=\"id\"                                                desc=\"The unique identifier for the video category. \"/>");
		// ChannelId references Channels.ID and is a single filter.
		schema.append("\t\t<attr name=\"ChannelId\"    xs:type=\"string\"    other:xpath=\"snippet_channelId\"     references=\"Channels.ID\"   other:filter=\"single\"    desc=\"The YouTube channel that created the video category.\" />");
		schema.append("\t\t<attr name=\"Title\"        xs:type=\"string\"    other:xpath=\"snippet_title\"                                                             desc=\"The title of the video category.\" />");
		schema.append("\t\t<attr name=\"Assignable\"   xs:type=\"boolean\"   other:xpath=\"snippet_assignable\"                                                        desc=\"Indicates whether videos can be associated with the category.\" />");
		// Region is a column with columnsize 2, mirrortooutput and filter single, as in
		// GuideCategories but without other:default.
		schema.append("\t\t<attr name=\"Region\"       xs:type=\"string\"    other:internalname=\"regionCode\" other:filter=\"single\"  other:mirrortooutput=\"true\"   columnsize=\"2\"            desc=\"The country from which to retrieve video categories. \" />");
		// Language carries xs:type and no other:filter.
		schema.append("\t   \t  <input name=\"Language\"    xs:type=\"string\"    other:internalname=\"Hl\"    other:mirrortooutput=\"true\"                                   desc=\"Specifies the language that should be used for text values in the API response. The default value is en_US.\"/>");
		schema.append("\t\t</rsb:info>");
		schema.append("\t\t<rsb:set attr=\"elementmap\"           \t  value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"           value=\"items\"   />");
		schema.append("\t\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("\t</rsb:script>");
		// Stored as VIDEOCATEGORIES.RSD.
		yourtubeCatalog.put("VIDEOCATEGORIES.RSD", schema.toString());

		// Videos Scheme Model
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Videos has the most columns of the table scripts, and its CategoryId references
		// GuideCategories.ID.
		schema.append("\t<rsb:info title=\"Videos\" description=\"Query YouTube Videos.\">");
		// Id and ChannelId are the single-filter columns. Nearly all others are unsupported;
		// PublishedAt and SearchTerms are searchspecific.
		schema.append("\t\t<attr name=\"Id\"                   xs:type=\"string\"    other:filter=\"single\"      key=\"true\" other:internalname=\"id\"                                                                  desc=\"The Id that YouTube uses to uniquely identify the video.\"/>");
		schema.append("\t\t<attr name=\"ChannelId\"            xs:type=\"string\"    other:filter=\"single\"      references=\"Channels.ID\"                    other:xpath=\"snippet_channelId\"                        desc=\"The Id that YouTube uses to uniquely identify the channel that the video was uploaded to.\" />");
		// CategoryId references GuideCategories.ID.
		schema.append("\t\t<attr name=\"CategoryId\"           xs:type=\"string\"    other:filter=\"unsupported\" references=\"GuideCategories.ID\"             other:xpath=\"snippet_categoryId\"                       desc=\"The YouTube video category associated with the video.\"     />");
		schema.append("    <attr name=\"Title\"                xs:type=\"string\"    other:filter=\"unsupported\"  columnsize=\"100\"                           other:xpath=\"snippet_title\"                            desc=\"The title of the video.\"       />");
		schema.append("\t\t<attr name=\"ChannelTitle\"         xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"snippet_channelTitle\"                     desc=\"Channel title for the channel that the video belongs to.\" />");
		// PublishedAt is searchspecific in Videos, as it is in Channels.
		schema.append("\t\t<attr name=\"PublishedAt\"          xs:type=\"datetime\"  other:filter=\"searchspecific\"                                          other:xpath=\"snippet_publishedAt\"                      desc=\"The date and time that the video was published. Note that this time might be different than the time that the video was uploaded. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sZ) format.\" />");
		schema.append("\t\t<attr name=\"Description\"          xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"snippet_description\"                      desc=\"The description of the video.\" />");
		schema.append("\t\t<attr name=\"Duration\"             xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"contentDetails_duration\"                  desc=\"The length of the video. The property value is an ISO 8601 duration.\" />");
		// Videos types its counts as long.
		schema.append("\t\t<attr name=\"ViewCount\"            xs:type=\"long\"      other:filter=\"unsupported\"                                             other:xpath=\"statistics_viewCount\"                     desc=\"The number of times the video has been viewed.\" \t\t\t\t\t    />");
		schema.append("\t\t<attr name=\"LikeCount\"            xs:type=\"long\"      other:filter=\"unsupported\"                                             other:xpath=\"statistics_likeCount\"                     desc=\"The number of users who have indicated that they liked the video.\"    />");
		schema.append("\t\t<attr name=\"DislikeCount\"         xs:type=\"long\"      other:filter=\"unsupported\"                                             other:xpath=\"statistics_dislikeCount\"                  desc=\"The number of users who have indicated that they disliked the video.\" />");
		schema.append("\t\t<attr name=\"CommentCount\"         xs:type=\"long\"      other:filter=\"unsupported\"                                             other:xpath=\"statistics_commentCount\"                  desc=\"The number of comments for the video.\" \t\t\t\t\t\t\t\t/>");
		schema.append("\t\t<attr name=\"EmbedHtml\"            xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"player_embedHtml\"                         desc=\"An iframe tag that embeds a player that will play the video.\"         />");
		schema.append("    <attr name=\"PublicStatsViewable\"  xs:type=\"boolean\"   other:filter=\"unsupported\"                                             other:xpath=\"status_publicStatsViewable\"               desc=\"This value indicates whether the extended video statistics on the watch page are publicly viewable. By default, those statistics are viewable, and statistics like the viewcount and ratings will still be publicly visible even if this value is set to false.\" />");
		// TagsAggregate, AllowedAggregate and BlockedAggregate carry only other:aggregate, with
		// columnsize 500, and have no other:xpath.
		schema.append("    <attr name=\"TagsAggregate\"        xs:type=\"string\"    other:filter=\"unsupported\"                     columnsize=\"500\"        other:aggregate=\"/json/items/snippet/tags\"             desc=\"A list of keyword tags associated with the video.\"        />");
		schema.append("\t\t<attr name=\"LiveBroadcastContent\" xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"snippet_liveBroadcastContent\"             desc=\"Indicates if the video is an upcoming/active live broadcast. A value of none indicates the video is not an upcoming/active live broadcast. Valid values for this column: live, none, upcoming.\" />");
		schema.append("\t\t<attr name=\"Dimension\"            xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"contentDetails_dimension\"                 desc=\"Indicates whether the video is available in 3D or in 2D.\" />");
		schema.append("\t\t<attr name=\"Definition\"           xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"contentDetails_definition\"                desc=\"Indicates whether the video is available in high definition HD or only in standard definition. Valid values for this column: hd,sd.\" />");
		schema.append("\t\t<attr name=\"Caption\"              xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"contentDetails_caption\"                   desc=\"Indicates whether captions are available for the video. Valid values for this column: false, true.\" />");
		schema.append("\t\t<attr name=\"LicensedContent\"      xs:type=\"boolean\"   other:filter=\"unsupported\"                                             other:xpath=\"contentDetails_licensedContent\"           desc=\"Indicates whether the video represents licensed content, which means that the content was uploaded to a channel linked to a YouTube content partner and then claimed by that partner.\" />");
		// The region restriction aggregates read two levels below contentDetails:
		// /json/items/contentDetails/regionRestriction/allowed, and blocked on the next append.
		schema.append("                <attr name=\"AllowedAggregate\"     xs:type=\"string\"    other:filter=\"unsupported\"                     columnsize=\"500\"        other:aggregate=\"/json/items/contentDetails/regionRestriction/allowed\" desc=\"A list of region codes that identify countries where the video is viewable.\"        />");
		schema.append("                <attr name=\"BlockedAggregate\"     xs:type=\"string\"    other:filter=\"unsupported\"                     columnsize=\"500\"        other:aggregate=\"/json/items/contentDetails/regionRestriction/blocked\" desc=\"A list of region codes that identify countries where the video is blocked.\"        />");
		schema.append("\t\t<attr name=\"Projection\"           xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"contentDetails_projection\"                desc=\"Specifies the projection format of the video. Valid values: 360, rectangular.\" /> ");
		schema.append("\t\t<attr name=\"PrivacyStatus\" \t\t    xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"status_privacyStatus\"                     desc=\"The privacy status of the playlist. Valid values: private, public, unlisted.\"  />");
		schema.append("\t\t<attr name=\"License\" \t\t\t        xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"status_license\"                           desc=\"The license. Valid values: creativeCommon, youtube.\"      />");
		schema.append("\t\t<attr name=\"Embeddable\" \t\t      xs:type=\"boolean\"   other:filter=\"unsupported\"                                             other:xpath=\"status_embeddable\"                        desc=\"This value indicates whether the video can be embedded on another website.\" />  ");
		schema.append("\t\t<attr name=\"ThumbnailsDefaultUrl\" xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"snippet_thumbnails_default_url\"           desc=\"The URL of the default image.\" />");
		schema.append("    <attr name=\"DefaultLanguage\"      xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"snippet_defaultLanguage\"                  desc=\"This column is confidential to trusted testers. The language of the text in the Title and Description columns.\"  />");
		schema.append("\t\t<attr name=\"DefaultAudioLanguage\" xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"snippet_defaultAudioLanguage\"             desc=\"The default_audio_language column specifies the language spoken in the default audio track of the video.\" />");
		schema.append("\t\t<attr name=\"UploadStatus\" \t\t    xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"status_uploadStatus\"                      desc=\"The status of the uploaded video. Valid values for this column: deleted, failed, processed, rejected, uploaded.\" />");
		schema.append("\t\t<attr name=\"FailureReason\" \t\t    xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"status_failureReason\"                     desc=\"This value explains why a video failed to upload. This column only has a value if the UploadStatus column indicates that the upload failed. Valid values for this column: codec, conversion, emptyFile, invalidFile, tooSmall, uploadAborted.\" />");
		schema.append("\t\t<attr name=\"RejectionReason\" \t    xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"status_rejectionReason\"                   desc=\"This value explains why YouTube rejected an uploaded video. This column only has a value if the UploadStatus column indicates that the upload was rejected. Valid values for this column: claim, copyright, duplicate, inappropriate, length, termsOfUse, trademark, uploaderAccountClosed, uploaderAccountSuspended.\" />");
		schema.append("\t\t<attr name=\"LocationDescription\"  xs:type=\"string\"    other:filter=\"unsupported\"                                             other:xpath=\"recordingDetails_locationDescription\"     desc=\"The text description of the location where the video was recorded.\"           />");
		schema.append("\t\t<attr name=\"RecordingDate\"        xs:type=\"datetime\"  other:filter=\"unsupported\"                                             other:xpath=\"recordingDetails_recordingDate\"           desc=\"The date and time when the video was recorded. The value is specified in ISO 8601 (YYYY-MM-DDThh:mm:ss.sssZ) format.\" />");
		// SearchTerms maps to q, is searchspecific and mirrors to output.
		schema.append("\t\t<attr name=\"SearchTerms\"          xs:type=\"string\"    other:filter=\"searchspecific\"    other:mirrortooutput=\"true\" other:internalname=\"q\"                                      desc=\"The query term to search for.\" />");
		// The XML comment only groups the inputs that follow; it is stored as text.
		schema.append("            <!-- Search Specific Fields -->");
		// SafeSearch, RelatedToVideoId, VideoDuration and VideoCategoryId are searchspecific and
		// have no internal name.
		schema.append("    <input  name=\"SafeSearch\"        other:filter=\"searchspecific\"   desc=\"Indicates whether the search results should include restricted content as well as standard content. Acceptable values: moderate, none, or strict.\"/>");
		schema.append("\t\t<input  name=\"RelatedToVideoId\"  other:filter=\"searchspecific\"   desc=\"Retrieves a list of videos that are related to the video that the column value identifies. \"/>");
		schema.append("    <input  name=\"VideoDuration\"     other:filter=\"searchspecific\"   desc=\"Filters video search results based on their duration. Acceptable values: any, long, medium or short.\"/>");
		schema.append("\t\t<input  name=\"VideoCategoryId\" \t other:filter=\"searchspecific\"   desc=\"The videoCategoryId parameter identifies the video category for which the chart should be retrieved.\"/>");
		// Region maps to internal name RegionCode and is searchspecific.
		schema.append("    <input  name=\"Region\" \t\t\t     other:filter=\"searchspecific\"   other:internalname=\"RegionCode\" desc=\"Instructs the API to select a video chart available in the specified region. This column can only be used in conjunction with the chart column. The parameter value is an ISO 3166-1 alpha-2 country code.\" />");
		// ForMine is optional and maps to forMine.
		schema.append("    <input  name=\"ForMine\"                        other:filter=\"optional\"  other:internalname=\"forMine\"       desc=\"Restricts the search to only retrieve videos owned by the authenticated user. It is false by default. \"/>");
		schema.append("        <!-- Table Specific Fields -->");
		// Chart and MyRating are single-filter inputs that list their allowed values: mostPopular
		// for Chart, and like and dislike for MyRating.
		schema.append("    <input  name=\"Chart\"                          other:filter=\"single\"    other:internalname=\"chart\"    values=\"mostPopular\"  desc=\"This parameter can only be used in a properly authorized request. Set this parameter's value to like or dislike to instruct the API to only return videos liked or disliked by the authenticated user.\"/>");
		schema.append("    <input  name=\"MyRating\"                       other:filter=\"single\"    other:internalname=\"myRating\" values=\"like,dislike\" desc=\"The rating of the authenticated user. Acceptable values: like or dislike.\"/>");
		// Language, ForContentOwner and OnBehalfOfContentOwner are optional.
		schema.append("\t\t<input  name=\"Language\"                       other:filter=\"optional\"  other:internalname=\"Hl\"                             desc=\"Retrieve localized resource metadata for a specific application language that the YouTube website supports.\" />");
		schema.append("\t\t<input  name=\"ForContentOwner\"                other:filter=\"optional\"  other:internalname=\"forContentOwner\"                desc=\"Restricts the search to only retrieve videos owned by the content owner specified by the OnBehalfOfContentOwner parameter.\"/>");
		schema.append("\t\t<input  name=\"OnBehalfOfContentOwner\"         other:filter=\"optional\"  other:internalname=\"onBehalfOfContentOwner\"         desc=\"This parameter is intended exclusively for YouTube content partners.\"/>");
		schema.append("\t\t\t\t\t</rsb:info>");
		// The rsb:set lines here are indented by one tab; the values are the same as in the other
		// table scripts.
		schema.append("\t<rsb:set attr=\"elementmap\" \t    value=\"/json/\"  />");
		schema.append("\t<rsb:set attr=\"relativexpath\"   value=\"items\"   />");
		schema.append("\t<rsb:script method=\"GET\">");
		schema.append("\t\t<rsb:call op=\"youtubeadoSelect\" output=\"out\">");
		schema.append("\t\t\t<rsb:push item=\"out\"/>");
		schema.append("\t\t</rsb:call>");
		schema.append("\t</rsb:script>");
		schema.append("</rsb:script>");
		// Stored as VIDEOS.RSD.
		yourtubeCatalog.put("VIDEOS.RSD", schema.toString());

		// GetOAuthAcessToken.rsb
		schema.setLength(0);
		// The .RSB scripts declare input and output elements instead of attr columns. The three
		// OAuth scripts call youtubeadoOAuth instead of youtubeadoSelect.
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		schema.append("  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">");
		// AuthMode is required, with values APP and WEB and default WEB.
		schema.append("    <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=\"true\"/>");
		// Verifier has no default and is not required; its desc limits it to WEB mode.
		schema.append("    <input name=\"Verifier\"       desc=\"The verifier code returned by Google after permission for the app to connect has been granted.  WEB AuthMode only.\" />");
		// The Scope default is a space-separated list of five scope URLs, identical to the default
		// in GetOAuthAuthorizationURL. Changing one without the other would make the two scripts
		// request different access.
		schema.append("    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/youtube.force-ssl https://www.googleapis.com/auth/youtube https://www.googleapis.com/auth/youtube.readonly https://www.googleapis.com/auth/youtube.upload https://www.googleapis.com/auth/youtubepartner-channel-audit\" required=\"true\"/>");
		schema.append("    <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, capitalization, and trailing forward slash ('/').\" />");
		// ApprovalPrompt is required, with values AUTO and FORCE and default AUTO.
		schema.append("    <input name=\"ApprovalPrompt\" desc=\"This field indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If set to FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=\"true\"/>");
		// AccessType is required, with default OFFLINE.
		schema.append("    <input name=\"AccessType\"     desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=\"true\" />");
		schema.append("    <input name=\"State\"          desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />");
		// The outputs use single-quoted desc values. XML accepts either quote style, and single
		// quotes need no backslash inside the Java literal.
		schema.append("    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
		schema.append("    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>");
		schema.append("    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>");
		schema.append("      </rsb:info>");
		// grant_type CODE distinguishes this script from RefreshOAuthAccessToken, which sets
		// REFRESH and names the same googleauthGetOAuthAccessToken operation.
		schema.append("  <rsb:set attr=\"grant_type\" value=\"CODE\" />");
		schema.append("  <rsb:set attr=\"operation\" value=\"googleauthGetOAuthAccessToken\" />");
		// The call binds its output to toout with ignoreprefix ggl. The push inside must name
		// toout.
		schema.append("  <rsb:call op=\"youtubeadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
		schema.append("    <rsb:push item=\"toout\" />");
		schema.append("  </rsb:call>");
		schema.append("\t</rsb:script>");
		// Stored as GETOAUTHACCESSTOKEN.RSB.
		yourtubeCatalog.put("GETOAUTHACCESSTOKEN.RSB", schema.toString());
		
		// GetOauthAuthorizationURL
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		schema.append("  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL used for authentication with various Google services.\">");
		// Same Scope default and required flag as in GetOAuthAccessToken.
		schema.append("      <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/youtube.force-ssl https://www.googleapis.com/auth/youtube https://www.googleapis.com/auth/youtube.readonly https://www.googleapis.com/auth/youtube.upload https://www.googleapis.com/auth/youtubepartner-channel-audit\" required=\"true\"/>");
		schema.append("    <input name=\"CallbackURL\"    desc=\"This field determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console, including the HTTP or HTTPS schemes, case, and trailing forward slash ('/').\" />");
		schema.append("    <input name=\"ApprovalPrompt\" desc=\"This field indicates if the user should be re-prompted for consent. The default is AUTO, so a given user should only see the consent page for a given set of scopes the first time through the sequence. If the value is FORCE, then the user sees a consent page even if they have previously given consent to your application for a given set of scopes.\" values=\"AUTO,FORCE\" default=\"AUTO\" required=\"true\"/>");
		schema.append("    <input name=\"AccessType\"     desc=\"This field indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to ONLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=\"true\" />");
		schema.append("    <input name=\"State\"          desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Possible uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />");
		// URL is the only output.
		schema.append("    <output name=\"URL\"           desc='The URL to complete user authentication.'/>");
		schema.append("      </rsb:info>");
		// This script sets response_type CODE instead of grant_type, and the operation
		// googleauthGetOAuthAuthorizationURL.
		schema.append("  <rsb:set attr=\"response_type\" value=\"CODE\" />");
		schema.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAuthorizationURL\" />");
		schema.append("  <rsb:call op=\"youtubeadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
		schema.append("    <rsb:push item=\"toout\" />");
		schema.append("  </rsb:call>");
		schema.append("\t</rsb:script>");
		// Stored as GETOAUTHAUTHORIZATIONURL.RSB.
		yourtubeCatalog.put("GETOAUTHAUTHORIZATIONURL.RSB", schema.toString());
		
		// RefreshOAuthAccessToken.rsb
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		schema.append("  <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">");
		// OAuthRefreshToken is the only input and is required. The required value is
		// single-quoted, which XML accepts.
		schema.append("    <input name=\"OAuthRefreshToken\"  desc=\"The refresh token returned from the original authorization code exchange.\" required='true' />");
		schema.append("    <output name=\"OAuthAccessToken\"    desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
		// OAuthRefreshToken appears both as the required input and as an output.
		schema.append("    <output name=\"OAuthRefreshToken\"    desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
		schema.append("    <output name=\"ExpiresIn\"    desc='The remaining lifetime on the access token.'/>");
		schema.append("  </rsb:info>");
		// grant_type REFRESH selects refreshing, and the same operation name as
		// GetOAuthAccessToken follows.
		schema.append("  <rsb:set attr=\"grant_type\" value=\"REFRESH\" />");
		schema.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />");
		schema.append("  <rsb:call op=\"youtubeadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
		schema.append("    <rsb:push item=\"toout\" />");
		schema.append("  </rsb:call>");
		schema.append("\t</rsb:script>");
		// Stored as REFRESHOAUTHACCESSTOKEN.RSB.
		yourtubeCatalog.put("REFRESHOAUTHACCESSTOKEN.RSB", schema.toString());
		
		// License activation script
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// other:ishidden="true" and an empty description. SYS_CLEARMETADATACACHE and
		// SYS_INSTALLTRIALLICENSE set the same pair.
		schema.append("  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">");
		// Both inputs are required. The space before = in required = is valid XML.
		schema.append("    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>");
		schema.append("    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>");
		schema.append("  </rsb:info>");
		// push names coreInstallLicense directly, with no call or output binding.
		// SYS_INSTALLTRIALLICENSE pushes the same operation with different inputs.
		schema.append("  <rsb:push op=\"coreInstallLicense\"/>");
		schema.append("</rsb:script>");
		// Stored as SYS_ACTIVATELICENSE.RSB.
		yourtubeCatalog.put("SYS_ACTIVATELICENSE.RSB", schema.toString());
		
		// Metadata cache clearing script
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		schema.append("  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">");
		// CacheType lists six allowed values (All, Tables, Views, TableColumns, Procedures,
		// ProcedureParameters) and sets no default or required flag.
		schema.append("    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />");
		// Name is the other optional input and has no values list.
		schema.append("    <input name=\"Name\" desc=\"The table or procedure name.\"/>");
		schema.append("  </rsb:info>");
		// coreClearMetadataCache is pushed directly.
		schema.append("  <rsb:push op=\"coreClearMetadataCache\"/>");
		schema.append("</rsb:script>");
		// Stored as SYS_CLEARMETADATACACHE.RSB.
		yourtubeCatalog.put("SYS_CLEARMETADATACACHE.RSB", schema.toString());
		
		// Trial license installation script
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		schema.append("  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">");
		// Name, Email and FileLocation are all required.
		schema.append("    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>");
		schema.append("    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>");
		schema.append("    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>");
		schema.append("  </rsb:info>");
		// The same coreInstallLicense operation as SYS_ACTIVATELICENSE.
		schema.append("  <rsb:push op=\"coreInstallLicense\"/>");
		schema.append("</rsb:script>");
		// Stored as SYS_INSTALLTRIALLICENSE.RSB.
		yourtubeCatalog.put("SYS_INSTALLTRIALLICENSE.RSB", schema.toString());
		
		// Extension columns table
		schema.setLength(0);
		schema.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// other:isinternal="true". The title is written sys_extensionColumns, and upper-casing it
		// gives the key SYS_EXTENSIONCOLUMNS.RSD.
		schema.append("  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">");
		// NextPageToken is a string column of size 255 marked other:extension="api_call". It uses
		// description rather than desc.
		schema.append("    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />");
		// This script has no executable part after rsb:info; it only declares.
		schema.append("  </rsb:info>");
		schema.append("</rsb:script>");
		// The last entry: the catalog now holds 23 scripts. The builder becomes unreachable when
		// the block ends, and the stored strings do not depend on it.
		yourtubeCatalog.put("SYS_EXTENSIONCOLUMNS.RSD", schema.toString());
	}	
	/**
	 * The private constructor means instances only come from forName. Each starts with the empty
	 * resources table below until forName replaces it.
	 */
	private RsbSchema(){};
	/**
	 * Each instance starts with its own empty table. forName swaps in a reference to the shared
	 * catalog table when the name matches, so all YouTube instances read one Hashtable.
	 */
	private Hashtable<String,String> resources = new Hashtable<String,String>();	
	/**
	 * Returns the script text for a file name in any case, or null when name is null, empty or
	 * unknown. For example, getResource("videos.rsd") is upper-cased to VIDEOS.RSD and returns the
	 * Videos script, while getResource("Videos") returns null because the extension is part of the
	 * key.
	 */
	public  String getResource(String name)
	{
		// null stays the result for every miss.
		String result = null;
		// The null check runs first so that name.length() and the Hashtable lookup never see null;
		// Hashtable throws NullPointerException for a null key. An empty name also returns null.
		if((name != null) && (name.length() > 0))
		{
			// Upper-casing makes the lookup match the stored keys, which the static block writes
			// in upper case.
			name = name.toUpperCase();
			// containsKey guards get, so a missing key leaves result null.
			if(this.resources.containsKey(name))
				result = this.resources.get(name); 
		}
		return result;
	}
	/**
	 * True exactly when getResource finds text. Null, empty and unknown names all give false.
	 */
	public  boolean hasResource(String name)
	{
		return getResource(name)!=null;
	}
	/**
	 * Returns every key in this instance's table in Hashtable enumeration order, which is neither
	 * sorted nor insertion order. For getDefault this is 23 names; for an unknown catalog it is an
	 * empty array.
	 */
	public  String[] getResourceNames()
	{
		// A raw Enumeration is used, but every key is a String because the table is declared
		// Hashtable<String,String>, so the cast in the loop holds.
		Enumeration e = this.resources.keys();
		// The array is sized from size() before the keys are enumerated, and the loop fills one
		// slot per key.
		String[] result = new String[this.resources.size()];
		int i=0;
		// Stops when the enumeration has no more keys, after i has reached the array length.
		while(e.hasMoreElements())
			result[i++] = (String)e.nextElement();
		return result;
	}
	/**
	 * Shortcut for the YouTube catalog. forName upper-cases the name to YOUTUBE, the key the
	 * static block registered.
	 */
	public static RsbSchema getDefault() throws ConnectionException
	{
		return RsbSchema.forName("YouTube");
	}
	/**
	 * Case-insensitive catalog lookup that never returns null. An unknown name gives an instance
	 * with an empty table, so getResource returns null and getResourceNames returns an empty
	 * array. name must not be null, because toUpperCase is called on it.
	 */
	public static RsbSchema forName(String name) throws ConnectionException
	{
		// Upper-casing matches the YOUTUBE key, so forName("youtube") and forName("YouTube") both
		// find the catalog.
		name = name.toUpperCase();
		// A fresh instance is created on every call, but instances for the same catalog share the
		// same table.
		RsbSchema result = new RsbSchema();
		if(catalogs.containsKey(name))
		{
			// Assigns the shared table by reference without copying it, replacing the empty table
			// from construction.
			result.resources = catalogs.get(name);
		}
		return result;
	}
}
