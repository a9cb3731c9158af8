/*
 * Supplies TextRenderer with a two-row bitmap font from font_book_antiqua_bold_22.png. Rows in the
 * glyph table give each character's x offset and width, indexed by code minus 32 for codes 32
 * through 126. The constructor sets boxWidth to 1008 and charHeight to half the texture height.
 * drawChar therefore reads offsets at or past 1008 from the lower half, shifted left by 1008.
 */
package com.ixnevo.graphics.text;

import com.ixnevo.graphics.gl.BufferSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

public final class BookAntiquaBold22Font extends TextRenderer {

	final int charCount;
	int[][] glyphTable;

	public BookAntiquaBold22Font(final GameContext context) {

		super(context);

		// Highest valid index c - 32, covering the 95 rows for codes 32 to 126.
		this.charCount = 94;
		
		// Each row is {x offset, width}. Offsets below 1008 lie in the top half of the texture;
		// larger ones continue in the bottom half.
		this.glyphTable = new int[][] {
				
			{4, 7}, // 32,
			{10, 7}, // 33
			{22, 11}, // 34
			{37, 15}, // 35
			{55, 12}, // 36
			{74, 21}, // 37
			{101, 18}, // 38
			{124, 4}, // 39
			{135, 7}, // 40
			{147, 7}, // 41
			
			{161, 10}, // 42
			{177, 12}, // 43
			{195, 7}, // 44
			{207, 9}, // 45
			{221, 5}, // 46
			{229, 13}, // 47
			
			{246, 11}, // 48
			{262, 12}, // 49
			{279, 12}, // 50
			{297, 11}, // 51
			{313, 13}, // 52
			{330, 12}, // 53
			{348, 11}, // 54
			{365, 12}, // 55
			{381, 12}, // 56
			{399, 11}, // 57
			{416, 5}, // 58
			{427, 7}, // 59			
			{440, 13}, // 60
			{459, 13}, // 61
			{478, 13}, // 62
			{497, 10}, // 63
			{513, 16}, // 64;
			
			{534, 19}, // 65
			{558, 15}, // 66
			{579, 16}, // 67
			{601, 18}, // 68
			{625, 13}, // 69
			{644, 13}, // 70
			{662, 18}, // 71
			{686, 18}, // 72
			{710, 9}, // 73
			{724, 10}, // 74
			{740, 17}, // 75
			{763, 13}, // 76
			{782, 22}, // 77
			{810, 19}, // 78
			{834, 18}, // 79
			{858, 13}, // 80
			{877, 19}, // 81
			{901, 17}, // 82
			{923, 13}, // 83
			{941, 16}, // 84
			{962, 19}, // 85
			{985, 19}, // 86
			{1008, 24}, // 87
			{1036, 17}, // 88
			{1057, 16}, // 89
			{1079, 15}, // 90
			{1100, 7}, // 91
			{1113, 14}, // 92
			{1131, 7}, // 93
			{1145, 13}, // 94
			{1163, 13}, // 95
			{1181, 7}, // 96
			
			{1194, 12}, // 97			
			{1210, 14}, // 98
			{1230, 10}, // 99
			{1246, 14}, // 100
			{1265, 11}, // 101
			{1281, 11}, // 102
			{1297, 13}, // 103
			{1314, 15}, // 104
			{1333, 9}, // 105
			{1346, 7}, // 106
			{1359, 14}, // 107
			{1378, 9}, // 108
			{1391, 21}, // 109
			{1417, 15}, // 110
			{1437, 13}, // 111
			{1454, 14}, // 112
			{1474, 14}, // 113
			{1492, 11}, // 114
			{1508, 10}, // 115
			{1524, 8}, // 116
			{1536, 15}, // 117
			{1555, 13}, // 118
			{1573, 20}, // 119
			{1597, 13}, // 120
			{1614, 14}, // 121
			{1632, 12}, // 122						
			{1649, 9}, // 123
			{1667, 5}, // 124
			{1681, 9}, // 125
			{1695, 14} // 126
		};
				
		fontTexture = new BufferSprite(context, "font_book_antiqua_bold_22.png", Drawable.ORIGIN_TOP, false);
		// Replaced below by half the texture height, and that half is the value drawChar uses.
		charHeight = fontTexture.getTexture().height;		
		setColor(0x00FFFFFF);
		// With zero spacing, the advance is exactly each glyph's width.
		setCharSpacing(0);
		
		// For double-clip fonts
		charHeight = fontTexture.getTexture().height / 2;
		// For example, 'W' (87) at 1008 draws from x 0, y charHeight, and 'a' (97) at 1194 draws
		// from x 186 in the lower row.
		boxWidth = 1008;
	}
	
	@Override
	protected final int getCharX(char c) {
		// For example, 'A' (65) maps to row 33 and x 534. Codes above 126 get x 0.
		return (c - 32) <= charCount ? glyphTable[c - 32][0] : 0;
	}
	
	@Override
	protected final int getCharWidth(char c) {
		// Codes above 126 get width 0; 'A' is 19 wide.
		return (c - 32) > charCount ? 0 : glyphTable[c - 32][1];
	}

}
