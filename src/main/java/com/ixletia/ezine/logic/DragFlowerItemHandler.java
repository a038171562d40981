/*
 * Callback contract for dragging a view by pixel offsets: a drag starts with a view, moves by
 * offsets and resets on touch up, while the other methods show, hide or reset a host view.
 */
package com.ixletia.ezine.logic;

import android.view.View;

public interface DragFlowerItemHandler {


    /**
     * the start view to drag
     */
    public void onStartDrag(View dragView);

    /**
     * drag
     *
     * @param offset
     */
    public void onDrag(int offset);

    /**
     * ontouchup, reset
     */
    public void onDragReset(int offset);

    public int isShowContentHost();

    public void finishShowHostView();

    public void finishHideHostView();

    public void onDragHostViewShow(int offset);

    public void resetHostView();

    public int getViewHostLeft();
}
