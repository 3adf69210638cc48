package ZenvoZo;

/** A CMS ContentInfo (RFC 5652): the content type and the [0] EXPLICIT content. Also the EncapsulatedContentInfo, whose content is optional. */
class ContentInfo extends BerElement {
	OidElement contentType = new OidElement();
	ExplicitAny content = new ExplicitAny();

	ContentInfo() {
		super(0x30);
		content.optional = true;
	}

	BerElement[] parts() {
		return new BerElement[] { contentType, content };
	}
}
