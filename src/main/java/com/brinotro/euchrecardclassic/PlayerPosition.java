/*
 * Names the four seats and converts them to and from the ints 0 to 3.
 */
package com.brinotro.euchrecardclassic;

public enum PlayerPosition {
	South(0),
	West(1),
	North(2),
	East(3);
		
	private int position;
	
	PlayerPosition(int aPosition) {
		position = aPosition;				
	}
	
	/**
	 * Any value other than 0, 1 or 2, including negatives and 4, maps to East.
	 */
	public static PlayerPosition Initialize(int aPosition)
	{
		if (aPosition == 0) {
			return South;
		}
		else if (aPosition == 1) {
			return West;
		}
		else if (aPosition == 2) {
			return North;
		}
		else {
			return East;
		}			
	}
	
	public int IntValue() {
		switch(this)
		{
			case South:
				return 0;
			case West:
				return 1;
			case North:
				return 2;
			case East:
			default:
				return 3;
		}
	}
}
