package com.galdenix.lib.data;

public interface LocateOptions {

	final static int PARTIAL = 0x0001;   //  set: partial key match; !set: full key match
	final static int NEXT = 0x0002;    //  set: current position not a match
	final static int PRIOR = 0x0004;    //  set: current position not a match
	final static int CASE_SENSITIVE = 0x0008;
	final static int START_MASK = 0x0066;   //  START bits
	final static int FIRST = 0x0020;    //  set: first row can be eligible match
	final static int LAST = 0x0040;    //  set: last row can be eligible match
	final static int FAST = 0x0080;
	final static int NEXT_FAST = (NEXT | FAST);
	final static int PRIOR_FAST = (PRIOR | FAST);
	final static int DETAIL = 0x0100;

}
