/*
 * Looks up localized strings by key in a binary resource at textPath and caches each string it
 * finds. The resource holds an int entry count followed by UTF key/value pairs.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

final class LocalizedText {
	
	/**
	 * Public and static, so setting it changes the file read by every later lookup.
	 */
	public static String textPath = "/lang/en/text.txt";
	private final Hashtable textCache = new Hashtable();

	private final String readTextFromFile(String key) {
		InputStream is = null;
		try {			
			is = this.getClass().getResourceAsStream(textPath);
		    DataInputStream dis = new DataInputStream(is);
		    int entries = dis.readInt();
		    // Linear scan: the first matching key wins and its value is returned trimmed.
		    for (int i = 0; i < entries; i++) {
		    	String id = dis.readUTF();
		    	String value = dis.readUTF();		
		        if (id.equals(key)) {
		        	return value.trim();
		        }
		    }
		} catch (Throwable t) {
			System.out.println("ERROR executing getString: " + t.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
				}
			}
		}
		System.out.println("WARNING getString(" + key + ") returns null!");
		return null;
	}

	final String getText(String key) {
		// Only found strings are cached, so a missing key rereads the whole file on every call.
		if (textCache.containsKey(key)) {
			return (String) textCache.get(key);
		}
		String str = readTextFromFile(key);
		if (str != null) {
			textCache.put(key, str);
		}
		return str;
	}
	
}
