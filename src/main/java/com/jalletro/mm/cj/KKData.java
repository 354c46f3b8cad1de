/*
 * Holds one live room, filled from JSON by KKDataLoader.
 */
package com.jalletro.mm.cj;

public class KKData
{
	public String ImageUrl;
	public String roomId;
	public String nickName;
	public String number;
	public int level;
	public int newStar;
	public int weekStar;
}
