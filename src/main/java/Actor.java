/**
 * A piece of the scrolling scenery behind the run (floor tile, column, panel,
 * vase, curtain or door).
 * Stores position, type, and dimension data.
 */
public final class Actor {
	public int posX;
	public int posY;
	public int type;
	public int width;
	/**
	 * X position in fixed point with 8 fractional bits, so speeds below one pixel per step still
	 * accumulate; posX is its integer part. Example: posX 100 gives fixedX 25600.
	 */
	private int fixedX;
	public boolean alive = false;

	/**
	 * Creates a new, inactive actor.
	 */
	Actor() {
	}

	/**
	 * Activates the actor at the given X coordinate with the given type (0..9),
	 * setting its Y position and width from the type.
	 */
	public final void setType(int posX, int type) {
		this.alive = true;

		//the value is converted to fixed point (8 fractional bits)
		fixedX = posX<<8;

		if (type == 0){
			this.type = type;
			this.posX = posX;
			this.posY = 0;
			this.width = GameAssets.blackColumnWidth;
			return;
		}

		if (type == 1){
			this.type = type;
			this.posX = posX;
			// Floor-anchored types sit on the bottom strip, and vases also subtract their own
			// height so their base rests on it. With an unparsed canvas height of 0 these Y values
			// go negative.
			this.posY = DisplayConfig.fullCanvasHeight - GameAssets.blackBottomHeight;
			this.width = GameAssets.blackBottomWidth;
			return;
		}

		if (type == 2){
			this.type = type;
			this.posX = posX;
			this.posY = 0;
			this.width = GameAssets.blackTopWidth;
			return;
		}

		if (type == 3){
			this.type = type;
			this.posX = posX;
			this.posY = DisplayConfig.fullCanvasHeight - GameAssets.blackBottomHeight - GameAssets.vase1Height;
			this.width = GameAssets.vase1Width;
			return;
		}

		if (type == 4){
			this.type = type;
			this.posX = posX;
			this.posY = DisplayConfig.fullCanvasHeight - GameAssets.blackBottomHeight - GameAssets.vase2Height;
			this.width = GameAssets.vase2Width;
			return;
		}

		if (type == 5){
			this.type = type;
			this.posX = posX;
			this.posY = DisplayConfig.fullCanvasHeight - GameAssets.blackBottomHeight - GameAssets.vase3Height;
			this.width = GameAssets.vase3Width;
			return;
		}

		if (type == 6){
			this.type = type;
			this.posX = posX;
			this.posY = 0;
			this.width = GameAssets.curtainWidth;
			return;
		}

		if (type == 7){
			this.type = type;
			this.posX = posX;
			this.posY = 0;
			this.width = GameAssets.curtainWidth;
			return;
		}

		if (type == 8){
			this.type = type;
			this.posX = posX;
			this.posY = DisplayConfig.fullCanvasHeight - GameAssets.blackBottomHeight;
			this.width = GameAssets.doorWidth;
			return;
		}

		if (type == 9){
			this.type = type;
			this.posX = posX;
			this.posY = DisplayConfig.fullCanvasHeight - GameAssets.blackBottomHeight;
			this.width = GameAssets.doorWidth;
			return;
		}
	}


	/**
	 * Speed is in 1/256 pixel units, so 384 moves 1.5 pixels. The arithmetic shift rounds toward
	 * negative infinity. Returns false and deactivates once the right edge reaches 0. Example:
	 * posX -20 with width 20 is dead.
	 */
	final boolean advance(int speed){
		fixedX -= speed;
		posX = fixedX>>8;
		if (posX + width <= 0){
			alive = false;
			return false;
		}
		return true;
	}
}
