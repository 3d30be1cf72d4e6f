/*
 * Keeps up to 500 square particles in parallel static arrays. spawn fills slots round-robin,
 * update moves them once per frame, and render draws them. spawn takes its colours from the
 * palette that reset fills. Each particle falls until it reaches its target row, then slides left
 * with the game speed until its lifetime runs out.
 */
import javax.microedition.lcdui.Graphics;

public final class ParticlePool {
		private static final int particleCount = 500;
		private static boolean[] active = new boolean[particleCount];
		
		private static int[] posX = new int[particleCount];
		private static int[] fixedX = new int[particleCount];
		private static int[] posY = new int[particleCount];
		private static int[] targetY = new int[particleCount];
		private static int[] speedX = new int[particleCount];
		private static int[] speedY = new int[particleCount];
		private static int[] gravX = new int[particleCount];
		private static int[] gravY = new int[particleCount];
		private static int[] colour = new int[particleCount];
		private static int[] width = new int[particleCount];
		private static int[] lifetime = new int[particleCount];
		// reset to 0 on spawn, not read elsewhere
		private static int[] age = new int[particleCount];
		
		private static int[] palette = new int[6];
		private static int nextParticle = 0;
		private static int radius = 0;
		
		static final void reset(){
			active = new boolean[particleCount];
			nextParticle = 0;
			
			palette = new int[]{0x990000, 0x990000, 0xcc0000, 0x990000, 0x990033, 0x990033};
		}
		
		static final void spawn(int x, int y, int endY, int velx, int vely, int gravx, int gravy, int size, int colorid){
			
			// If the slot under the cursor is still live, the spawn is dropped but the cursor
			// still advances, so a full pool loses new particles rather than overwriting old ones.
			if(!active[nextParticle])
			{
			active[nextParticle] = true;
			posX[nextParticle] = x;
			fixedX[nextParticle] = 0;
			posY[nextParticle] = y;
			targetY[nextParticle] = endY;
			speedX[nextParticle] = velx;
			speedY[nextParticle] = vely;
			gravX[nextParticle] = gravx;
			gravY[nextParticle] = gravy;
			width[nextParticle] = size;
			colour[nextParticle] = palette[colorid];
			age[nextParticle] = 0;
			// Counted down once per update call, so a particle lasts about 30 to 40 frames.
			lifetime[nextParticle] = GameUtils.randomInRange(30, 40);
			}
			
			nextParticle++;
			if (nextParticle >= particleCount){
				nextParticle = 0;
			}
		}
		
		static final void update(int gameSpeed){
			for (int x = 0; x<particleCount; x++){
				if (active[x]){
					if (lifetime[x] <= 0){
						active[x] = false;
					}
					else{
						lifetime[x]--;
					
						if (posY[x] < targetY[x]){
							// Speeds are in tenths of a pixel, and integer division truncates, so
							// a speed of 15 moves 1 pixel and -15 moves -1.
							posX[x] += (speedX[x]/10);
							posY[x] += (speedY[x]/10);
							speedX[x] += gravX[x];
							speedY[x] += gravY[x];
						}
						else{
							posY[x] = targetY[x];
							// fixedX holds x in 8-bit fixed point so that fractional speeds add
							// up. For example, x = 40 is stored as 10240, and a gameSpeed of 128
							// moves the particle half a pixel per frame. A value of zero means the
							// particle has not landed yet.
							if (fixedX[x] == 0){
								fixedX[x] = posX[x]<<8;
							}
							else {
								fixedX[x] -= gameSpeed;
							}
							posX[x] = fixedX[x]>>8;
						}
					}
				}
			}
		}
		
		static final void render( Graphics g ){
			for (int x = 0; x<particleCount; x++){
				if (active[x] == true){
					// Half the width centres the square on the particle. For example, a width of 5
					// gives a radius of 2 and spans x-2 to x+2.
					radius = width[x]>>1;
					g.setColor(colour[x]);
					g.fillRect(posX[x]-radius, posY[x]-radius, width[x],width[x]);
				}
			}
		}
}
