/*
 * Holds one content entry: id, title, URL, a plain-text description, tags and a level. The
 * no-argument constructor leaves every field null and the level 0.
 */
package unnamed;

public final class ContentItem
{
	private String id;
	private String title;
	private String url;
	private String description;
	private String[] tags;
	private int level;
	
	public ContentItem(String id, String title, String url, String description)
	{
		super();
		this.id = id;
		this.title = title;
		this.url = url;
		
		// HTML tags are stripped and the text trimmed; a null description is stored as "", so it
		// is never null after this constructor.
		if (description != null)
		{
			description = StringUtil.stripHtmlTags(description);
			description = description.trim();
			this.description = description;
		}
		else
		{
			this.description = "";
		}
	}
	
	public ContentItem(){}
	
	public String getId()
	{
		return this.id;
	}
	
	public String getTitle()
	{
		return this.title;
	}

	public String getUrl()
	{
		return this.url;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Ignores its argument and sets the description to null, so getDescription can return null
	 * afterward.
	 */
	public void clearDescription(String description)
	{
		this.description = null;
	}

	public String [] getTags()
	{
		return this.tags;
	}
	
	public void setTags(String [] tags)
	{
		this.tags = tags;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}	
}
