/*
 * A board object whose look is chosen by a numeric kind and drawn through an internal MovingSprite
 * placed on a tile grid. setupSprite builds that sprite from the kind, and drawing, updating,
 * scaling and cell queries all go straight to it. setKind alone changes only the stored value
 * until setupSprite is called again, which is what PieceGroup does when it toggles kinds.
 */
package com.ixnevo.battle;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Point;

public final class Piece extends Drawable {
	protected GameContext game;
	private MovingSprite sprite;
	
	private byte kind;
	private String label;

	public Piece(GameContext game,byte kind,String label,int cellX,int cellY,TileMap grid) {
		this.game=game;
		
		this.kind=kind;
		this.label=label;
		setupSprite(cellX,cellY,grid);
	}
	
	public final byte getKind() {
		return kind;
	}
	
	public final void setKind(byte kind) {
		this.kind=kind;
	}
	
	@Override
	public final void setScale(float x,float y) {
		sprite.setScale(x, y);
	}

	// picks image, frames and timing by kind and places the new sprite at the cell
	public final void setupSprite(int cellX,int cellY,TileMap grid) {
		// Kinds 1 and 2 share one image and differ only in the frame pair shown, as do kinds 3 and
		// 4; a kind not listed keeps the initial null frames and image value.
		String imageFile="";
		int[] frames=null;
		
	int frameWidth = 0, frameHeight = 0;
	int frameDuration = 0;

	switch (kind) {
		case 0:
			frames = new int[] { 2, 1 ,2, 3};
			imageFile = "/ch0.png";
			frameWidth=4;
			frameHeight=1;
			frameDuration=300;
			break;
			
		case 1:
			frames = new int[] { 0, 1};
			imageFile = "/ba1.png";
			frameWidth=2;
			frameHeight=2;
			frameDuration=250;
			break;
			
		case 2:
			frames = new int[] { 2, 3};
			imageFile = "/ba1.png";
			frameWidth=2;
			frameHeight=2;
			frameDuration=250;
			break;

		case 3:
			frames = new int[] { 0, 1};
			imageFile = "/pa1.png";
			frameWidth=2;
			frameHeight=2;
			frameDuration=300;
			break;

		case 4:
			frames = new int[] { 2, 3};
			imageFile = "/pa1.png";
			frameWidth=2;
			frameHeight=2;
			frameDuration=300;
			break;

		case 5:
			frames = new int[] { 0, 1};
			imageFile = "/tm1.png";
			frameWidth=2;
			frameHeight=1;
			frameDuration=300;
			break;

		case 6:
			frames = new int[] {0,1,2,1};
			imageFile = "/dp1.png";
			frameWidth=3;
			frameHeight=1;
			frameDuration=300;
			break;

		case 7:
			frames = new int[] { 0 };
			imageFile = "/load.png";
			frameWidth=1;
			frameHeight=1;
			frameDuration=300;
			break;
			
		case 8:
			frames = new int[] { 0 };
			imageFile = "/save.png";
			frameWidth=1;
			frameHeight=1;
			frameDuration=300;
			break;
			
		case 9:
			frames = new int[] { 0, 1 };
			imageFile = "/tm2.png";
			frameWidth=2;
			frameHeight=1;
			frameDuration=300;
			break;

		default:
			frameWidth=2;
			frameHeight=1;
			frameDuration=300;
			break;
	}
		
		// A fresh sprite replaces any earlier one, so a rebuild drops its movement state and gets
		// no setScale call here. Its constructor first places it at the game's start cell, and
		// placeAt then moves it to the requested cell.
		sprite = new MovingSprite(game, imageFile,frameWidth,frameHeight, grid);
		sprite.setFrames(frames);
		sprite.setFrameDuration(frameDuration);
		
		sprite.placeAt(cellX, cellY);
	}
	
	@Override
	public final void draw(GL10 gl) {
		sprite.draw(gl);
	}
	
	@Override
	public final boolean update(long timeElapsed) {
		return sprite.update(timeElapsed);
	}

	public final String getLabel() {
		return label;
	}
	
	public final int getCellX() {
		return sprite.getCellX();
	}
	
	public final int getCellY() {
		return sprite.getCellY();
	}

	public final Point getCell() {
		return sprite.getCurrentCell();
	}
}
