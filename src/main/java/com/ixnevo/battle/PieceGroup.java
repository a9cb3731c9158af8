/*
 * Keeps the board's pieces in an insertion-ordered list and draws, updates and scales them
 * together. Cell lookups go through pieceAt, which returns the first piece whose cell matches. The
 * kind predicates and togglePieceAt build on pieceAt, so only that first piece at a cell is ever
 * considered. tilesOfKind and tilesOfGroup collect the cells of matching pieces into a Route.
 */
package com.ixnevo.battle;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.graphics.gl.TileMap;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.Route;

public final class PieceGroup extends Drawable {
	private GameContext game;
	private ArrayList pieces;
	
	public PieceGroup(GameContext game) {
		this.game=game;
		pieces=new ArrayList();
	}
	
	@Override
	public final void draw(GL10 gl) {
		try {
			Iterator i=pieces.iterator();
			while(i.hasNext()) {
				Piece piece=(Piece)i.next();
				piece.draw(gl);
			}
		} catch(Exception exception) {
			// exceptions during iteration are ignored
		}
	}
	
	@Override
	public final boolean update(long timeElapsed) {
		boolean updated=false;
		
		// An exception ends the pass early, so later pieces miss that frame and the result
		// gathered so far is returned.
		try {
			Iterator i=pieces.iterator();
			while(i.hasNext()) {
				Piece piece=(Piece)i.next();
				// Each piece is updated before the results are combined, so a true result from an
				// earlier piece does not skip later ones; the group reports true if any piece did.
				boolean pieceUpdated=piece.update(timeElapsed);
				updated=updated || pieceUpdated;
			}
		} catch(Exception exception) {
			// exceptions during iteration are ignored
		}
		
		return updated;
	}
	
	public final void addPiece(Piece piece) {
		pieces.add(piece);
	}

	public final void placeObject(TileMap grid,byte pieceKind,String name,int cellX,int cellY) {
		addPiece(new Piece(game,pieceKind,name,cellX,cellY,grid));
	}

	/**
	 * With two pieces on one cell only the earlier-added one is found: after adding kind 1 and
	 * then kind 3 at (4,5), isPalisade(4,5) is false.
	 */
	public final Piece pieceAt(int cellX,int cellY) {
		Piece matchedPiece=null;
		
		Iterator i=pieces.iterator();
		while(i.hasNext()) {
			Piece piece=(Piece)i.next();
			if(piece.getCell().isAt(cellX, cellY)) {
				matchedPiece=piece;
				
				break;
				
			}
			}
		
		return matchedPiece;
	}
	
	/**
	 * False when no piece stands at the cell.
	 */
	public final boolean hasKindAt(byte pieceKind,int atCellX,int atCellY) {
		boolean hasKind=false;
		
		Piece piece=pieceAt(atCellX,atCellY);
		if (piece!=null) {
			if (piece.getKind()==pieceKind) {
				hasKind=true;
			}
		}
		
		return hasKind;
	}
	
	public final boolean isBarracks(int atCellX,int atCellY) {
		return hasKindAt((byte) 1,atCellX,atCellY) || hasKindAt((byte) 2,atCellX,atCellY);
	}
	
	public final boolean isSpawnTile(int atCellX,int atCellY) {
		return hasKindAt((byte) 1,atCellX,atCellY);
	}

	public final boolean isFrontTile(int atCellX,int atCellY) {
		return hasKindAt((byte) 2,atCellX,atCellY);
	}
	
	public final boolean hasTreasure(int atCellX,int atCellY) {
		return hasKindAt((byte) 0,atCellX,atCellY);
	}
	
	public final boolean isKindThreeAt(int atCellX,int atCellY) {
		return hasKindAt((byte) 3,atCellX,atCellY);
	}
	
	public final boolean isHazardTile(int atCellX,int atCellY) {
		return hasKindAt((byte) 4,atCellX,atCellY);
	}

	public final boolean isCoverTile(int atCellX,int atCellY) {
		return hasKindAt((byte) 6,atCellX,atCellY);
	}
	public final boolean isRoadTile(int atCellX,int atCellY) {
		return hasKindAt((byte) 7,atCellX,atCellY);
	}
	
	public final boolean isBonusTile(int atCellX,int atCellY) {
		return hasKindAt((byte) 8,atCellX,atCellY);
	}

	/**
	 * Kinds 3 and 4 are a pair that togglePieceAt swaps, so a palisade cell stays a palisade when
	 * toggled; kinds 1 and 2 play the same role for isBarracks.
	 */
	public final boolean isPalisade(int atCellX,int atCellY) {
		return hasKindAt((byte) 3,atCellX,atCellY) || hasKindAt((byte) 4,atCellX,atCellY); 

	}


	/**
	 * Removes the first element equal to the argument; since the parameter takes any object, an
	 * argument that is not a member leaves the list unchanged.
	 */
	public final void removePiece(Object piece) {
		pieces.remove(piece);
	} 
	
	public final int count() {
		return pieces.size();
			}
	
	// switches a piece between kinds 1 and 2, or 3 and 4
	public final void togglePieceAt(int cellX,int cellY) {
		// An empty cell or a kind outside 1 to 4 is left unchanged.
		Piece piece=pieceAt(cellX, cellY);
		if (piece!=null) {
			switch(piece.getKind()) {
				case 1:
					piece.setKind((byte) 2);
					// The sprite is rebuilt at the piece's current cell on game.tileMap, not on the
					// grid it was created with.
					piece.setupSprite(piece.getCellX(), piece.getCellY(), game.tileMap);
					break;
				case 2:
					piece.setKind((byte) 1);
					piece.setupSprite(piece.getCellX(), piece.getCellY(), game.tileMap);
					break;
				case 3:
					piece.setKind((byte) 4);
					piece.setupSprite(piece.getCellX(), piece.getCellY(), game.tileMap);
					break;
				case 4:
					piece.setKind((byte) 3);
					piece.setupSprite(piece.getCellX(), piece.getCellY(), game.tileMap);
					break;
				default:
					break;
			}
		}
	}
	
	public final Iterator iterator() {
		return pieces.iterator();
	}
	
	public final void clear() {
		pieces.clear();
	}

	@Override
	public final void setScale(float x,float y) {
		// Reaches only the pieces present now; the group stores no scale, so pieces added later
		// keep whatever scale their sprite starts with.
		Iterator i=pieces.iterator();
		while(i.hasNext()) {
			Piece piece=(Piece)i.next();
			piece.setScale(x, y);
		}
	}

	/**
	 * Includes every matching piece in list order whether or not a unit stands on it, unlike
	 * tilesOfGroup.
	 */
	public final Route tilesOfKind(int kind) {
		Route cells = new Route();

		Iterator i=pieces.iterator();
		while (i.hasNext()) {
			Piece piece=(Piece)i.next();
			if (piece.getKind() == kind) {
				cells.addPoint(piece.getCell());
			}
		}
		return cells;  
	
	}
	
	// cells of pieces of the given kind that have no unit on them
	public final Route tilesOfGroup(int kind){
		Route cells=new Route();
		
		Iterator i=pieces.iterator();
		Piece piece=null;
		while(i.hasNext()) {
			piece=(Piece)i.next();
			if((piece.getKind()==kind) && (game.board.unitAt(piece.getCell())==null)) {
				cells.addPoint(piece.getCell());
			}
		}
		
		return cells;
	}
	
	}
