/*
 * Supplies TextRenderer with one bitmap font. A table of per-character x offset and width within
 * font_basic.png is indexed by character code minus 32 and covers codes 32 through 126.
 * TextRenderer calls getCharX and getCharWidth for each character it draws or measures and crops
 * the texture to that span. The row height is the texture's full height.
 */
package com.ixnevo.graphics.text;

import com.ixnevo.graphics.gl.BufferSprite;
import com.ixnevo.graphics.gl.Drawable;
import com.ixnevo.pathfinding.GameContext;

public final class BasicFont extends TextRenderer {

	final int charCount;
	int[][] glyphTable;

	public BasicFont(GameContext context) {
			
		super(context);

		// Highest valid index c - 32, since the table holds 95 rows for codes 32 to 126.
		this.charCount = 94;
		
		// Each row is {x offset, width} in texture pixels, in character-code order starting at
		// space.
		this.glyphTable = new int[][] {
		
			{0, 4}, // 32, 
			{7, 2}, // 33
			{16, 5}, // 34
			{26, 9}, // 35
			{40, 7}, // 36
			{53, 12}, // 37
			{70, 12}, // 38
			{86, 3}, // 39
			{95, 5}, // 40
			{104, 4}, // 41
			
			{115, 5}, // 42
			{127, 7}, // 43
			{140, 3}, // 44
			{149, 4}, // 45
			{159, 3}, // 46
			{166, 7}, // 47
			
			{178, 7}, // 48
			{188, 6}, // 49
			{196, 7}, // 50
			{205, 6}, // 51
			{213, 8}, // 52
			{224, 6}, // 53
			{232, 7}, // 54
			{241, 7}, // 55
			{250, 7}, // 56
			{259, 7}, // 57
			{272, 2}, // 58
			{279, 3}, // 59
			{289, 7}, // 60
			{304, 7}, // 61
			{319, 7}, // 62
			{332, 6}, // 63
			{344, 12}, // 64;
			
			{361, 11}, // 65
			{373, 8}, // 66
			{383, 7}, // 67
			{392, 9}, // 68
			{403, 7}, // 69
			{411, 6}, // 70
			{419, 9}, // 71
			{430, 9}, // 72
			{444, 4}, // 73
			{453, 5}, // 74
			{461, 9}, // 75
			{471, 6}, // 76
			{479, 12}, // 77
			{497, 9}, // 78
			{509, 9}, // 79
			{520, 7}, // 80
			{529, 10}, // 81
			{540, 9}, // 82
			{550, 6}, // 83
			{557, 8}, // 84
			{567, 8}, // 85
			{577, 10}, // 86
			{589, 15}, // 87
			{606, 10}, // 88
			{618, 8}, // 89
			{628, 9}, // 90
			{643, 4}, // 91
			{651, 7}, // 92
			{662, 4}, // 93
			{673, 9}, // 94
			{687, 6}, // 95
			{697, 5}, // 96
			{706, 7}, // 97
			{715, 7}, // 98
			{724, 6}, // 99
			{735, 7}, // 100
			{744, 7}, // 101
			{756, 5}, // 102
			{766, 7}, // 103
			{775, 7}, // 104
			{788, 2}, // 105
			{794, 4}, // 106
			{804, 7}, // 107
			{816, 2}, // 108
			{820, 12}, // 109
			{834, 7}, // 110
			{843, 7}, // 111
			{852, 7}, // 112
			{861, 7}, // 113
			{870, 5}, // 114
			{879, 6}, // 115
			{890, 5}, // 116
			{901, 7}, // 117
			{913, 8}, // 118
			{925, 12}, // 119
			{941, 8}, // 120
			{953, 8}, // 121
			{965, 7}, // 122
			{977, 4}, // 123
			{988, 2}, // 124
			{996, 4}, // 125
			{1006, 9} // 126
		};
				
		// drawChar crops this one sprite to each glyph before drawing its quad.
		fontTexture = new BufferSprite(context, "font_basic.png", Drawable.ORIGIN_TOP, false);
		
		// boxWidth keeps the TextRenderer default, so charX is compared against that value in
		// drawChar.
		charHeight = fontTexture.getTexture().height;
		// The super constructor already applied this color, so setColor's equality check leaves
		// the channels as they are.
		setColor(0x00FFFFFF);
		// Adds one pixel of advance after every glyph, in drawString and measureWidth alike.
		setCharSpacing(1);
	}
	
	@Override
	protected final int getCharX(char c) {
		// The row is c - 32, so 'A' (65) gives row 33 and x 361. Codes above 126 fail the check
		// and get x 0.
		return (c - 32) <= charCount ? glyphTable[c - 32][0] : 0;
	}
	
	@Override
	protected final int getCharWidth(char c) {
		// Uses the same bound as getCharX: 'A' is 11 wide, and codes above 126 are 0 wide, so they
		// add only charSpacing when measured.
		return (c - 32) > charCount ? 0 : glyphTable[c - 32][1];
	}

}
