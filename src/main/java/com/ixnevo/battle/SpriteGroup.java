/*
 * Holds moving sprites in a hash map keyed by each sprite's current cell Point, and draws, updates
 * and scales all of them. HashMap iteration order is unspecified, so overlapping sprites are not
 * drawn in the order they were added.
 */
package com.ixnevo.battle;

import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.Point;

public final class SpriteGroup extends Drawable {
	Point origin=new Point();
	
	private HashMap sprites=new HashMap();
	private HashMap spritesByKey=new HashMap();
	
	@Override
	public final void draw(GL10 gl) {
		try {
			Iterator i=sprites.values().iterator();
			while (i.hasNext()) {
				MovingSprite piece=(MovingSprite)i.next();
				piece.draw(gl);
			}
		} catch(Exception exception) {
			// exceptions during iteration are ignored
		}
	}
	
	@Override
	public final boolean update(long timeElapsed) {
		boolean updated = false;
		
		try {
			Iterator i=sprites.values().iterator();
			while (i.hasNext()) {
				MovingSprite piece=(MovingSprite)i.next();
				// Each sprite is updated before the results are combined, so every sprite advances
				// even after one has reported true.
				boolean pieceUpdated = piece.update(timeElapsed);
				updated = updated || pieceUpdated;
			}
		} catch(Exception exception) {
			// exceptions during iteration are ignored
		}
		
		return updated;
	}

	public final void add(MovingSprite sprite) {
		
		// Adding a sprite whose cell equals, by Point.equals, the key of a sprite already stored
		// replaces that earlier sprite.
		sprites.put(sprite.getCurrentCell(), sprite);
		
	}

	public final Iterator iterator() {
		return sprites.values().iterator();
	}

	public final void clear() {
		sprites.clear();
		
	}

	@Override
	public final void setScale(float x,float y) {
		Iterator i=sprites.values().iterator();
		while (i.hasNext()) {
			MovingSprite piece=(MovingSprite)i.next();
			piece.setScale(x, y);
		}
		
	}
	
	
}
