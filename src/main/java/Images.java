/*
 * Caches each PNG by name after its first load from the resource /name.png; a failed load returns
 * null and is tried again next call.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

//! loads each /name.png once
public final class Images {
	public int width, height;
	private Hashtable cache = new Hashtable();

	public final Image getImage(String name) {
		Image img = (Image) cache.get(name);
		if (img == null) {
			try {
				img = Image.createImage("/" + name + ".png");
				cache.put(name, img);
			} catch (IOException e) {
			}
		}
		return img;
	}
}
