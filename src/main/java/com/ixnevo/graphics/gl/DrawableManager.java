package com.ixnevo.graphics.gl;

import android.os.SystemClock;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * DrawableManager wraps, essentially, a list of Drawable objects
 * which are drawn and updated together.
 *
 */
public final class DrawableManager {
  private ArrayList layers;
  private ArrayList pendingRemoval;
  private ArrayList stack;
  private long lastTime;
  public Object lock;
  
  public DrawableManager() {
    // Layers are drawn and updated in insertion order, so later layers draw on top.
    layers = new ArrayList();
    pendingRemoval = new ArrayList();
    stack = new ArrayList();
    lock = new Object();
  }
  
  public void clear() {
    synchronized(lock) {
      layers.clear();
      pendingRemoval.clear();
    }
  }
  
  /**
   * Passes the given values on to every element's setScale.
   */
  public void setScale(float x, float y) {
    synchronized(lock) {
      for(int i = 0, l = layers.size(); i < l; i++) {
        ((Drawable) layers.get(i)).setScale(x, y);
      }
    }
  }
  
  /**
   * Adds a Drawable to the list...
   */
  public void add(Drawable layer) {
    synchronized(lock) {
      if (layer != null) {
        layers.add(layer);
      }
    }
  }
  
  /**
   * Draws all overlay elements...
   */
  public void draw(GL10 g) {
    synchronized(lock) {
      for(int i = 0, l = layers.size(); i < l; i++) {
        ((Drawable) layers.get(i)).draw(g);
      }
    }
  }
  
  /**
   * Immediately removes a Drawable from the list...
   */
  public void remove(Drawable layer) {
    synchronized(lock) {
      layers.remove(layer);
    }
  }
  
  /**
   * Updates all overlay elements and returns if any of them are
   * actively moving.
   */
  public boolean step() {
    boolean any = false;
    
    synchronized(lock) {
      lastTime = SystemClock.uptimeMillis();
      // Every layer updates before removals are applied, so a layer scheduled for removal still
      // gets this frame's update.
      for(int i = 0, l = layers.size(); i < l; i++) {
          boolean result = ((Drawable) layers.get(i)).update(lastTime);
        any = any || result;
      }
      
      if (!pendingRemoval.isEmpty()) {
        for (int i = 0; i < pendingRemoval.size(); i++) {
          layers.remove(pendingRemoval.get(i));
        }
        pendingRemoval.clear();
      }
    }
    
    return any;
  }
  
  /**
   * Pushes the state so that we can temporarily change overlays again
   */
  public void push() {
    synchronized(lock) {
      // First remove all pending removals
      if (!pendingRemoval.isEmpty()) {
        for (int i = 0; i < pendingRemoval.size(); i++) {
          layers.remove(pendingRemoval.get(i));
        }
        pendingRemoval.clear();
      }

      // Clone the layers...
      ArrayList lst = (ArrayList) layers.clone();
      stack.add(lst);
    }
  }
  
  /**
   * This takes no lock; removal only happens at the next step, push or pop.
   */
  public void scheduleRemove(Drawable layer) {
    pendingRemoval.add(layer);
  }
  
  // Restores layers...
  public void pop() {
    synchronized(lock) {
      // First remove all pending removals
      if (!pendingRemoval.isEmpty()) {
        for (int i = 0; i < pendingRemoval.size(); i++) {
          layers.remove(pendingRemoval.get(i));
        }
        pendingRemoval.clear();
      }
      
      // Clearing first and then installing a copy keeps the stack entry separate from the live
      // list.
      layers.clear();
      
      // Now, retrieve the layers...
      ArrayList lst = (ArrayList) stack.get(stack.size() - 1);
      layers = (ArrayList) lst.clone();
      // Removes by equality, which is the first equal list; normally that is the top entry.
      stack.remove(lst);
    }
  }
}
