/*
 * Translates caller-supplied parameter names into the spellings stored in a fixed lookup table,
 * held by one lazily created shared instance. translateParam lowercases the name and looks it up,
 * falling back to the name as given when there is no entry.
 */
package ZenvoZo;

import java.util.Hashtable;

public class SearchParamMapper
{
  /**
   * volatile lets the double-checked creation in getInstance hand a fully built table to other
   * threads.
   */
  private static volatile SearchParamMapper INSTANCE;
  private static Object LOCK = new Object();
  private Hashtable<String,String> paramNames = null;

  private SearchParamMapper()
  {
    // Every key is lowercase so that the lowercased argument in translateParam can match. The
    // table is only read after construction.
    this.paramNames = new Hashtable<String,String>();
    this.paramNames.put("allthreadsrelatedtochannelid", "allThreadsRelatedToChannelId");
    this.paramNames.put("categoryid", "categoryId");
    this.paramNames.put("channelid", "channelId");
    this.paramNames.put("chart","chart");
    this.paramNames.put("country","gl");
    this.paramNames.put("forchannelid","forChannelId");
    this.paramNames.put("forcontentowner", "forContentOwner");
    this.paramNames.put("formine", "forMine");
    this.paramNames.put("forusername", "forUsername");
    this.paramNames.put("home", "home");
    this.paramNames.put("language", "hl");
    this.paramNames.put("managedbyme", "managedByMe");
    this.paramNames.put("mine", "mine");
    this.paramNames.put("moderationstatus", "moderationStatus");
    this.paramNames.put("myrating", "myRating");
    this.paramNames.put("myrecentsubscribers", "myRecentSubscribers");
    this.paramNames.put("mysubscribers", "mySubscribers");
    this.paramNames.put("onbehalfofcontentowner", "onBehalfOfContentOwner");
    this.paramNames.put("onbehalfofcontentownerchannel", "onBehalfOfContentOwnerChannel");
    this.paramNames.put("parentid","parentId");
    this.paramNames.put("playlistid","playlistId");
    this.paramNames.put("region","regionCode");
    this.paramNames.put("relatedtovideoid","relatedToVideoId");
    this.paramNames.put("safesearch","safeSearch");
    this.paramNames.put("searchterms","q");
    this.paramNames.put("textformat","textFormat");
    this.paramNames.put("videocategoryid","videoCategoryId");
    this.paramNames.put("videoduration","videoDuration");
    this.paramNames.put("videoid","videoId");
    }

  public static SearchParamMapper getInstance()
  {
    if(INSTANCE==null)
    {
      synchronized(LOCK)
      {
        if(INSTANCE==null)
          INSTANCE = new SearchParamMapper();
      }
    }
    return INSTANCE;
  }

  /**
   * For example, "SearchTerms" gives "q" and "maxResults" comes back unchanged. "language" gives
   * "hl", except when method is exactly "search", where it gives "relevanceLanguage". Both
   * arguments must be non-null, since toLowerCase and equals are called on them directly.
   */
  public String translateParam(final String method, final String poorParam)
  {
    String goodParam = this.paramNames.get(poorParam.toLowerCase());
    if(method.equals("search") && StringUtils.equalsNoCase(poorParam,"language"))
    {
      goodParam = "relevanceLanguage";
    }
    else if(StringUtils.isNullOrEmpty(goodParam))
    {
      goodParam = poorParam;
    }
    return goodParam;
  }

}
