/*
 * Provides random-number helpers built on one shared Random, and loads images and sprite sheets
 * from paths prefixed with Director.resourcePrefix. Load failures are logged and yield null
 * instead of throwing.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtils {
	
	private static Random random = new Random();
		
	// Random
	static final int randomInRange(int min, int max) {
        // The remainder lies strictly between -n and n, so its absolute value gives 0 to n-1; e.g.
        // min 3 and max 7 gives % 5, which is 0..4, then 3..7.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

	static final int randomPercent() {
        return Math.abs(random.nextInt() % 100);
    }

	static final int randomBelow(int bound) {
        if (bound == 1) {
            return 0;
        } else {
            return Math.abs(random.nextInt() % bound);
        }
    }
	
	// Image
	static final Image loadImage(String path) {
		StringBuffer uri = new StringBuffer();
    	uri.append(Director.resourcePrefix).append(path);
		
    	Image image = null;    	
    	try {    		
    		image = Image.createImage(uri.toString());
		} catch (Throwable e) {
			Log.log("Common.createImage(" + path + ") exception : " + e.getMessage());
		}
		// Garbage collection runs after every load attempt, whether or not it succeeded.
		System.gc();
    	return image;
	}
	
	static final Sprite loadSprite(String path, int columns, int rows) {
		Sprite sprite = null;
		try {
			Image image = loadImage(path);
			// The frame size is the image size divided by the grid. A null image throws here, and
			// the catch then returns null.
			sprite = new Sprite(image, (image.getWidth() / columns), (image.getHeight() / rows));			
		} catch (Throwable e) {
			Log.log("Common.createSprite(" + path + ", " + columns + ", " + rows + ") exception : " + e.getMessage());
			sprite = null;
		}
		System.gc();
		return sprite;
	}
	
}
