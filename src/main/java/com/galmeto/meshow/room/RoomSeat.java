/*
 * Mutable holder for a seat's id, state, occupant id, name, avatar and gender.
 */
package com.galmeto.meshow.room;

public final class RoomSeat {

    public int seatId;

    public int seatState;

    public long userId;

    public String name;

    public String seatAvatar;

    public int gender;


    /**
     * Identity is seatId alone: two seats with seatId 4 are equal even when their users differ.
     */
    public final boolean equals(Object o){
        if(o instanceof RoomSeat){
            RoomSeat other = (RoomSeat)o;
            if(other.seatId == seatId)
                return true;
        }
        return false;
    }

    public final String toString(){
        return "RoomSeat[name:" + name + ",gender:" + gender + ",seatAvatar=" + seatAvatar + "]";
    }
}
