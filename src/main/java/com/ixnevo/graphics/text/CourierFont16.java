/*
 * Supplies TextRenderer with a 16-pixel bitmap font from font_courier16.png. A glyph table gives
 * each character's x offset and width in that texture, indexed by code minus 32 for codes 32
 * through 126. TextRenderer crops the texture to those spans when drawing and sums the widths when
 * measuring. With zero spacing, a string's width is just the sum of its glyph widths.
 */
package com.ixnevo.graphics.text;

import com.ixnevo.graphics.gl.TextureSprite;
import com.ixnevo.pathfinding.GameContext;

public final class CourierFont16 extends TextRenderer {

	final int charCount;
	int[][] glyphTable;

	public CourierFont16(GameContext context) {
			
		super(context);

		// Highest valid index c - 32, for the 95 table rows.
		this.charCount = 94;
		
		// Each row is {x offset, width}; the gaps between consecutive offsets are padding that is
		// not drawn.
		this.glyphTable = new int[][] {
		
			{0, 7}, // 32, 
			{8, 4}, // 33
			{14, 9}, // 34
			{24, 10}, // 35
			{35, 9}, // 36
			{45, 10}, // 37
			{56, 9}, // 38
			{66, 5}, // 39
			{75, 6}, // 40
			{84, 6}, // 41
			
			{91, 10}, // 42
			{103, 9}, // 43
			{115, 5}, // 44
			{123, 9}, // 45
			{135, 4}, // 46
			{143, 10}, // 47
			
			{154, 9}, // 48
			{164, 10}, // 49
			{175, 9}, // 50
			{185, 10}, // 51
			{196, 9}, // 52
			{206, 9}, // 53
			{216, 9}, // 54
			{226, 9}, // 55
			{237, 9}, // 56
			{247, 9}, // 57
			{259, 4}, // 58
			{268, 7}, // 59
			{276, 11}, // 60
			{288, 11}, // 61
			{300, 11}, // 62
			{312, 9}, // 63
			{322, 8}, // 64;
			
			{331, 12}, // 65
			{344, 10}, // 66
			{355, 11}, // 67
			{367, 11}, // 68
			{379, 10}, // 69
			{390, 11}, // 70
			{402, 11}, // 71
			{414, 11}, // 72
			{426, 10}, // 73
			{437, 11}, // 74
			{449, 11}, // 75
			{461, 11}, // 76
			{473, 13}, // 77
			{487, 11}, // 78
			{499, 11}, // 79
			{511, 10}, // 80
			{522, 11}, // 81
			{534, 12}, // 82
			{547, 9}, // 83
			{557, 10}, // 84
			{568, 11}, // 85
			{580, 11}, // 86
			{592, 13}, // 87
			{606, 11}, // 88
			{618, 12}, // 89
			{631, 9}, // 90
			{641, 6}, // 91
			{648, 10}, // 92
			{659, 6}, // 93
			{666, 9}, // 94
			{677, 9}, // 95
			{687, 5}, // 96
			
			{693, 10}, // 97			
			{704, 11}, // 98
			{716, 10}, // 99
			{727, 11}, // 100
			{739, 11}, // 101
			{751, 11}, // 102
			{763, 11}, // 103
			{775, 11}, // 104
			{787, 10}, // 105
			{798, 8}, // 106
			{807, 11}, // 107
			{819, 10}, // 108
			{830, 12}, // 109
			{843, 11}, // 110
			{855, 11}, // 111
			{867, 11}, // 112
			{879, 11}, // 113
			{891, 11}, // 114
			{903, 9}, // 115
			{913, 10}, // 116
			{924, 11}, // 117
			{936, 11}, // 118
			{948, 13}, // 119
			{962, 11}, // 120
			{974, 12}, // 121
			{987, 9}, // 122						
			{997, 6}, // 123
			{1004, 4}, // 124
			{1009, 6}, // 125
			{1016, 6} // 126
		};
		
		// Unlike the BufferSprite fonts, this one loads as a TextureSprite, and drawChar crops it
		// per glyph.
		fontTexture = new TextureSprite(context, "font_courier16.png", true);
		
		// One row only: the full texture height is the glyph height, and boxWidth keeps its
		// default.
		charHeight = fontTexture.getTexture().height;				
		setColor(0x00FFFFFF);
		// Zero spacing means "Hi" measures 11 + 10 = 21 pixels.
		setCharSpacing(0);
	}
	
	@Override
	protected final int getCharX(char c) {
		// 'H' (72) maps to row 40 and x 414. Codes above 126 get x 0.
		return (c - 32) <= charCount ? glyphTable[c - 32][0] : 0;
	}
	
	@Override
	protected final int getCharWidth(char c) {
		// 'i' (105) gives 10, and codes above 126 give 0.
		return (c - 32) > charCount ? 0 : glyphTable[c - 32][1];
	}
	
}
