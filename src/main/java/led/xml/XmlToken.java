package led.xml;

public class XmlToken
{
	final XmlDocument document;
	public int start; //starting character of content
	public int end;  //ending character
	public String content; //content between <> tags without the <>


	public XmlToken(XmlDocument document, int start, int end, String content)
	{
		super();
		this.document = document;
		this.start = start;
		this.end = end;
		this.content = content;
	}




}
