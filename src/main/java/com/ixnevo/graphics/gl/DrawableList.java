package com.ixnevo.graphics.gl;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * DrawableList provides a way to group a bunch
 * of Drawables together and call draw() / update()
 * on them as if they were a single-entity.
 *
 */
public final class DrawableList extends Drawable {
    private ArrayList children = new ArrayList();
    
    public void add(Drawable item) {
        children.add(item);
    }

    @Override
    public void draw(GL10 graphic) {
        // One try wraps the whole loop, so the first child that throws stops every later child for
        // this frame.
        try {
            for (int x = 0, sz = children.size(); x < sz; x++) {
                ((Drawable) children.get(x)).draw(graphic);
            }
        } catch (Exception e) {
            // Stop drawing the remaining children
        }
    }

    @Override
    public boolean update(long gameTime) {
        boolean any = false;
        try {
            // The size is read once, so children added during the loop are not visited until the
            // next pass.
            for (int x = 0, sz = children.size(); x < sz; x++) {
                boolean result = ((Drawable) children.get(x)).update(gameTime);
                // Update is called on every child before or-ing, so no update is short-circuited
                // away.
                any = any || result;
            }
        } catch (Exception e) {
            // Stop updating the remaining children
        }
        
        return any;
    }

}
