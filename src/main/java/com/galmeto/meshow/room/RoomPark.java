/*
 * Mutable holder for a park entry's id, state, car details, user name, timestamp, car type and
 * level.
 */
package com.galmeto.meshow.room;

public final class RoomPark {

    public int parkId;

    public int parkState;

    public String carId;

    public String carName;

    public String carThumbUrl;

    public String userName;

    public long timeStamp;

    public int carType;

    public int carLevel;

    /**
     * Equal only when parkId matches and both carThumbUrl and carId match and are non-null on the
     * other object. A park whose carThumbUrl or carId is null therefore equals nothing.
     */
    public final boolean equals(Object o){
        if(o instanceof RoomPark){
            RoomPark other = (RoomPark)o;
            return (other.parkId == parkId
                    && other.carThumbUrl != null
                    && other.carThumbUrl.equals(carThumbUrl)
                    && other.carId != null
                    && other.carId.equals(carId));
        }
        return false;
    }

    public final String toString(){
        return "RoomPark:" + "[carName=" + carName
                + ",userName=" + userName
                + ",carThumbUrl=" + carThumbUrl
                + "]";
    }
}
