/*
 * Holds package-private int message codes, each an offset from the WM_USER base of 1024, so the
 * codes run from 1124 to 1153 in declaration order. MYCHATREQ is a separate fixed value of 2000,
 * outside that range.
 */
package com.galmeto.meshow.room.videoplayer;

public class CmdMsg {
	static final int WM_USER = 1024;
	/**
	 * WM_SENDFILE is 1024 + 100 = 1124; each following code is one higher, with no gaps.
	 */
	static final int WM_SENDFILE = WM_USER + 100;
	static final int WM_RECVFILE = WM_USER + 101;
	static final int WM_AUDIODATA = WM_USER + 102;
	static final int WM_VIDEODATA = WM_USER + 103;
	static final int WM_FLAG = WM_USER + 104;
	static final int WM_GETUSER = WM_USER + 105;
	static final int WM_LOGIN = WM_USER + 106;
	static final int WM_LOGOUT = WM_USER + 107;
	static final int WM_TRANSNOTI = WM_USER + 108;
	static final int WM_TRANSREQRESP = WM_USER + 109;
	static final int WM_BUILDCHANNEL = WM_USER + 110;
	static final int WM_CHANNELNOTI = WM_USER + 111;
	static final int WM_CHANNELREADY = WM_USER + 112;
	static final int WM_DESTROYCHILD = WM_USER + 113;
	static final int WM_STOPCHAT = WM_USER + 114;
	static final int WM_CONNDIRECT = WM_USER + 115;
	static final int WM_CONNECTNOTI = WM_USER + 116;
	static final int WM_CONNECTRESP = WM_USER + 117;
	static final int WM_STOPDIRECT = WM_USER + 118;
	static final int WM_P2PTRANSNOTI = WM_USER + 119;	
	static final int WM_P2PNOTICHAT = WM_USER + 120;
	static final int WM_P2PTRANSRTN = WM_USER + 121;
	static final int WM_CONNPPCO = WM_USER + 122;
	static final int WM_CONNRPCO = WM_USER + 123;
	static final int WM_P2PCOME = WM_USER + 124;
	static final int WM_P2PCOMECHAT = WM_USER + 125;
	static final int WM_COMEBACK = WM_USER + 126;
	static final int WM_P2PTRV3 = WM_USER + 127;
	static final int WM_P2PTRV3CHAT = WM_USER + 128;
	/**
	 * The last code in the run is 1153, so a new code takes WM_USER + 130 to stay unique.
	 */
	static final int WM_P2PTRV3BACK = WM_USER + 129;
	
	/**
	 * 2000 is above every WM_ code, so it cannot clash with any of them.
	 */
	static final int MYCHATREQ = 2000;
}
