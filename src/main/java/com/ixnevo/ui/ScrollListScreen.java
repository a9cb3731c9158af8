package com.ixnevo.ui;

import javax.microedition.khronos.opengles.GL10;

import com.ixnevo.graphics.text.TextRenderer;
import com.ixnevo.graphics.gl.LineShape;
import com.ixnevo.graphics.gl.OutlineRect;
import com.ixnevo.graphics.gl.ScissorArea;
import com.ixnevo.pathfinding.GameContext;
import com.ixnevo.pathfinding.TouchState;

/**
 * Base class for a scrolling list screen.
 *
 * Has the logic to capture events on a list of items that can scroll
 * by pressing the scroll buttons.
 *
 * Subclasses implement getItemCount(), onOpen(), drawTitle(), drawRow(),
 * onSelect(), onScrollUp() and onScrollDown().
 */
public abstract class ScrollListScreen extends UnitInfoPanel {

    /**
     * Constructor. Items in the list can either be selectable by a
     * color highlight (indicating hover) or not.
     * @param game
     * @param height - row height
     * @param offset
     * @param yOffset - px from the top
     * @param visibleRows - Displayable number of rows
     * @param clickable - if the row is clickable.
     * @param font
     */
    public ScrollListScreen(GameContext game, int height, int offset, int yOffset, int visibleRows, boolean clickable, TextRenderer font) {
        super(game);
        rowHeight = height;
        this.offset = offset;
        initialRow = yOffset;
        rowY = initialRow;
        this.visibleRows = visibleRows;
        hoverEnabled = clickable;
        textRenderer = font;

        highlight = new OutlineRect(game, 4278900);
        separator = new LineShape(game, 9738175);
        track = new OutlineRect(game, 5331588);
        thumb = new OutlineRect(game, 9738175);
    }

    protected int rowHeight;
    protected int offset;
    protected int initialRow;
    protected int rowY;
    protected int visibleRows;
    protected int scrollIndex = 0;
    protected int hoverIndex;
    protected float thumbRatio = 0;
    protected int trackHeight;
    protected boolean hoverEnabled;
    protected OutlineRect highlight;
    protected LineShape separator;
    protected OutlineRect track;
    protected OutlineRect thumb;

    protected final int PADDING = 8;
    protected final int PADDING_LEFT = 26;
    protected final int RIGHT_MARGIN = 44;
    protected final int TRACK_WIDTH = 12;
    protected final int THUMB_BORDER = 5;
    protected final int COLUMN_WIDTH = 152;

    /**
     * Initializes command and renders it in the list..
     */
    public void runList() {
        scrollIndex = 0;
        rowY = initialRow;
        hoverIndex = -1;//none
        game.scene.push();
        game.scene.clear();
        game.scene.add(this);
        onOpen();
        game.scene.add(game.hud);

        TouchState action;

        while (true) {
            action = game.input.poll();

            //first check for return command
            if (game.hud.onMiddleTouch(action)) {
                break;
            }

            //user wants to look at items above current row
            if (game.hud.onLeftTouch(action)) {
                onScrollUp();
                continue;
            }

            //scroll down items
            if (game.hud.onRightTouch(action)) {
                onScrollDown();
                continue;
            }

            if (action.isPressed()) {
                int index = -1;

                // Only touches inside the list's horizontal span count as row hits.
                if (action.startX >= game.layout.topOffset && action.startX <= game.layout.topOffset + game.layout.rightEdge
                        - game.layout.topOffset - (game.layout.topOffset - game.layout.leftEdge)) {
                    if (action.startY >= initialRow) {
                        // Row index relative to the visible rows; rowY may sit above initialRow
                        // while a row is partly scrolled off.
                        index = (action.startY - rowY) / rowHeight;

                        if (action.startY < rowY) {
                            index = -1;//not inside dialog
                        }
                        // Touches below the last visible row are outside the list.
                        if (action.startY <= initialRow + visibleRows * rowHeight) {
                            index += scrollIndex;
                            if (index >= getItemCount()) {
                                index = -1;//not clicked on an item
                            }

                        } else {
                            index = -1;//not inside dialog
                        }
                    }
                }

                if (index >= 0) {
                    if (hoverEnabled) {
                        //highlight hovered command
                        if (index != hoverIndex) {
                            game.surface.requestRender();
                            hoverIndex = index;
                            continue;
                        }
                    }
                    if (onSelect(index)) {
                        break;
                    }
                }
                // Called for every press, including ones that hit a row without closing the list.
                onOtherTouch(action);
            }

            if (action.isSwipeDown()) {
                int first = action.currY - action.startY;
                if (first > 0) {
                    // Scroll state is shared with draw, which runs under the scene lock.
                    synchronized(game.scene.lock) {
                        //scroll up, if possible
                        if (getItemCount() > visibleRows) {
                            rowY += first;
                            if (rowY > initialRow - rowHeight) {
                                // Whole rows dragged past the top turn into fewer scrolled rows;
                                // the remainder stays as a pixel offset in rowY.
                                scrollIndex -= (rowY - initialRow) / rowHeight;
                                if (scrollIndex < 0) {
                                    scrollIndex = 0;
                                }
                                // E.g. rowHeight 30, dragged 70 px: scrollIndex drops by 2 and
                                // rowY ends 10 px below initialRow.
                                rowY = initialRow + (rowY - initialRow) % rowHeight;
                                if (scrollIndex == 0) {
                                    rowY = initialRow;
                                }
                            }
                        }
                    }
                    // The swipe start is moved up to the current point so the next frame only
                    // applies the new distance.
                    action.startY = action.currY;
                }
            }
            if (action.isSwipeUp()) {
                //slide up
                int bottom = action.startY - action.currY;
                if (bottom > 0) {
                    synchronized(game.scene.lock) {
                        //scroll down, if possible
                        if (getItemCount() > visibleRows) {
                            rowY -= bottom;
                            // Drag distance is split into whole rows added to scrollIndex and a
                            // leftover pixel offset kept in rowY.
                            scrollIndex += (initialRow - rowY) / rowHeight;
                            rowY = initialRow - (initialRow - rowY) % rowHeight;
                            //prevent scrolling further than last row
                            if (scrollIndex > getItemCount() - visibleRows) {
                                scrollIndex = getItemCount() - visibleRows;
                            }
                            if (scrollIndex == getItemCount() - visibleRows) {
                                rowY = initialRow;
                            }
                        }
                    }
                    action.startY = action.currY;
                }
            }

            game.surface.requestRender();

            try {
                Thread.sleep(30);
            } catch (InterruptedException ex) {}
        } // end while

        game.scene.pop(); //item dialog - UI
    }

    @Override
    public void draw(GL10 gl) {
        try {
            // Background
            super.drawGrid(gl, 0, 0, game.screenWidth, game.screenHeight);

            // Title
            drawTitle(gl);

            //////////////////////////////////////////////////////
            //begin scissor to mask items outside list range
            ScissorArea.applyScissor(game, gl, 0,
                    initialRow - 2, //extra pixel to prevent text under while cut
                    game.screenWidth,
                    visibleRows * rowHeight + 2);//draw extra element + 1px

            //draw all commands from first one to the last
            int y = rowY - rowHeight;
            // Draws one row before and two after the visible window so partly scrolled rows fill
            // the clipped area; negative indexes only advance y.
            for (int i = scrollIndex - 1; i < scrollIndex + visibleRows + 2; i++) {
                //draw in the window
                if (i < getItemCount()) {
                    //to prevent clipping out first row
                    if (i < 0) {
                        y += rowHeight;
                        continue;
                    }
                    separator.drawLine(gl,
                            game.layout.topOffset,
                            y,
                            game.layout.rightEdge - (game.layout.topOffset - game.layout.leftEdge) - 1 + TRACK_WIDTH,
                            y);
                    if (hoverEnabled) {
                        //highlight selected item
                        if (hoverIndex == i) {
                            if (getItemCount() > 0) {
                                highlight.setBounds(
                                        game.layout.topOffset,
                                        y + 1,
                                        game.layout.rightEdge
                                        - game.layout.topOffset - (game.layout.topOffset - game.layout.leftEdge) + TRACK_WIDTH - 1,
                                        rowHeight - 1);
                            }
                            highlight.draw(gl);
                        }
                    }
                    drawRow(gl, i, y);
                    y += rowHeight;
                }
            }

            textRenderer.setColor(9738175);
            //edge of last item
            separator.drawLine(gl,
                    game.layout.topOffset,
                    y,
                    game.layout.rightEdge - (game.layout.topOffset - game.layout.leftEdge) - 1 + TRACK_WIDTH,
                    y);

            if (getItemCount() > visibleRows) {
                //draw the scroll bar
                //scroll bar container
                trackHeight = visibleRows * rowHeight;
                track.setBounds(
                        game.layout.rightEdge - (game.layout.topOffset - game.layout.leftEdge),
                        initialRow,
                        TRACK_WIDTH, trackHeight);
                track.draw(gl);

                //scroll bar slider
                int sliderSize = Math.min(trackHeight - 2,
                        visibleRows * trackHeight / getItemCount() - 1);
                // Pixel height of one row's share of the track, used to move the thumb smoothly
                // within a row's partial scroll.
                thumbRatio = (scrollIndex + 1) * trackHeight / getItemCount()
                        - scrollIndex * trackHeight / getItemCount();
                int sliderPosition = initialRow + (int) (thumbRatio * ((float) (initialRow - rowY) / rowHeight))
                        + scrollIndex * trackHeight / getItemCount();

                thumb.setBounds(
                        game.layout.rightEdge - (game.layout.topOffset - game.layout.leftEdge) + THUMB_BORDER - 2,
                        sliderPosition + 1, THUMB_BORDER, sliderSize);
                thumb.draw(gl);
            }

            //////////////////////////////////////////////////////
            //restore GL scissor
            ScissorArea.applyScissor(game, gl, 0, 0, game.screenWidth, game.screenHeight);
            //////////////////////////////////////////////////////
        } catch (Exception ex) {}
    }

    /**
     * Override this method to use additional touch events.
     * @param action
     * @return
     */
    protected boolean onOtherTouch(TouchState action) {
        return false;
    }

    //////////////////////////////////////////////////////////////////////
    //Override the following methods
    //////////////////////////////////////////////////////////////////////
    protected abstract int getItemCount();
    protected abstract void onOpen();
    protected abstract void drawTitle(GL10 gl);
    protected abstract void drawRow(GL10 gl, int id, int offset);
    protected abstract boolean onSelect(int id);
    protected abstract boolean onScrollDown();
    protected abstract boolean onScrollUp();
    //////////////////////////////////////////////////////////////////////

    protected final int centerX(int x) {
        // Vertically centers text in a row: rowHeight 30, char height 14 gives an 8 px inset.
        return (int) (x + (rowHeight - textRenderer.getCharHeight()) / 2.0F);
    }

    protected final int offsetLabelX(int x) {
        return (int) (x - 3 + (rowHeight - textRenderer.getCharHeight()) / 5.0F);
    }

    public final int getHoverIndex() {
        return this.hoverIndex;
    }

    /**
     * Restores container to 1st position
     */
    protected final void resetScroll() {
        scrollIndex = 0;
        rowY = initialRow;
        hoverIndex = -1;
    }
}
