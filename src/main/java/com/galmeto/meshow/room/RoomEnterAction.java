/*
 * Entry point for getting into a room: enterRoom starts the process and release frees what it
 * holds.
 */
package com.galmeto.meshow.room;

/** 进入房间
 */

public interface RoomEnterAction {

    void enterRoom();

    void release();
}
