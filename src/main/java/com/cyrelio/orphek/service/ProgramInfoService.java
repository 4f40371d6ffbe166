/*
 * Builds, on each call, a fresh list of ProgramInfo entries for a mode index 0 to 7 and a channel
 * index 0 to 3, chosen by a switch on the mode and then an if-else chain on the channel. Every
 * filled preset has the same shape: three all-zero entries, then four entries whose first
 * arguments rise, with 1 as the third argument of the fourth entry and 0 as that of the seventh.
 * Any other index pair adds nothing and yields an empty list. The class keeps no state, so calls
 * may come in any order.
 */
package com.cyrelio.orphek.service;

import com.cyrelio.orphek.entity.ProgramInfo;

import java.util.ArrayList;

public class ProgramInfoService
{
	/**
	 * Returns the preset schedule points for the given mode and channel;
	 * unknown indices yield an empty list.
	 */
	public static ArrayList<ProgramInfo> getProgramInfo(int nModeIndex, int nChannelIndex)
	{
		// A new list is made on each call, so a caller may change the result without affecting
		// what later calls return.
		ArrayList<ProgramInfo> arrProgInfo = new ArrayList<ProgramInfo>();
		// Across all presets, only the first argument of the fourth, fifth and last entries, the
		// second argument of the sixth and last entries, and the third argument of the fifth and
		// sixth entries vary.
		switch (nModeIndex)
		{
		// Channels 0, 2 and 3 of this mode are repeated entry for entry in modes 5 and 7, which
		// differ from mode 0 only in channel 1.
		case 0:
			// Channel 0 and channel 3 share their first six entries and differ only at the end,
			// where the first argument is 18 here and 19 on channel 3.
			if (nChannelIndex == 0)
			{
				// These three zero entries lead every filled preset, so the first entry with a
				// non-zero argument is always at index 3.
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				// The fourth entry carries third argument 1 in every preset; only its first
				// argument changes, 9 on channels 0, 2 and 3 and 8 on channel 1.
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				// The last entry carries third argument 0 in every preset.
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				// In every mode, channel 1 is the only branch whose fourth entry starts at 8 and
				// whose sixth entry has 30 as its second argument.
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 50));
				arrProgInfo.add(new ProgramInfo(17, 30, 60));
				arrProgInfo.add(new ProgramInfo(20, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				// Channel 2 uses the same third argument, 30, on both middle entries, unlike
				// channels 0 and 3, which step from 30 to 50.
				arrProgInfo.add(new ProgramInfo(17, 0, 30));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				arrProgInfo.add(new ProgramInfo(19, 0, 0));
			}
			break;
		// Mode 1 sets both middle entries of every channel to third argument 100; channel 2 is
		// identical to channel 0 here.
		case 1:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 30, 100));
				// The channel 1 presets end at first argument 20 in modes 0, 1 and 3, at 21 in
				// modes 2 and 4, and at 22 in modes 5, 6 and 7.
				arrProgInfo.add(new ProgramInfo(20, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(19, 0, 0));
			}
			break;
		// Mode 2 uses 80 on channels 0 and 3, 100 on channel 1 and 50 on channel 2 for the two
		// middle entries.
		case 2:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 80));
				arrProgInfo.add(new ProgramInfo(17, 0, 80));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 30, 100));
				arrProgInfo.add(new ProgramInfo(21, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 50));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 80));
				arrProgInfo.add(new ProgramInfo(17, 0, 80));
				// An ending of (20, 30, 0) makes channel 3 the only branch whose last entry has a
				// non-zero second argument; mode 4 channel 3 repeats it.
				arrProgInfo.add(new ProgramInfo(20, 30, 0));
			}
			break;
		// Mode 3 moves the fifth entry earlier on some channels: its first argument is 10 on
		// channels 0 and 3 and 11 on channel 2, while channel 1 keeps 12.
		case 3:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(10, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				// All four channels of mode 3 use third argument 100 on both middle entries.
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 30, 100));
				arrProgInfo.add(new ProgramInfo(20, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(11, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(10, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(19, 0, 0));
			}
			break;
		// Mode 4 repeats mode 2 on channels 1 and 3 and differs only on channel 0, which uses 100
		// instead of 80, and channel 2, which uses 70 instead of 50.
		case 4:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				// This channel 0 preset is the same as mode 1 channel 0.
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 0, 100));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 30, 100));
				arrProgInfo.add(new ProgramInfo(21, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 70));
				arrProgInfo.add(new ProgramInfo(17, 0, 70));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 80));
				arrProgInfo.add(new ProgramInfo(17, 0, 80));
				arrProgInfo.add(new ProgramInfo(20, 30, 0));
			}
			break;
		// Mode 5 differs from mode 0 only in channel 1, whose fifth entry starts at 10 with 100
		// and whose last entry starts at 22.
		case 5:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				// A fifth entry starting at 10 also appears on channel 1 of mode 6, which repeats
				// this whole channel 1 preset.
				arrProgInfo.add(new ProgramInfo(10, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 30, 100));
				arrProgInfo.add(new ProgramInfo(22, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 30));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				arrProgInfo.add(new ProgramInfo(19, 0, 0));
			}
			break;
		// Mode 6 uses 70 on both middle entries of channels 0, 2 and 3; channels 0 and 2 are
		// identical, and channel 3 differs only by ending at 19.
		case 6:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 70));
				arrProgInfo.add(new ProgramInfo(17, 0, 70));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				arrProgInfo.add(new ProgramInfo(10, 0, 100));
				arrProgInfo.add(new ProgramInfo(17, 30, 100));
				arrProgInfo.add(new ProgramInfo(22, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 70));
				arrProgInfo.add(new ProgramInfo(17, 0, 70));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 70));
				arrProgInfo.add(new ProgramInfo(17, 0, 70));
				arrProgInfo.add(new ProgramInfo(19, 0, 0));
			}
			break;
		// Mode 7 differs from mode 0 only in channel 1, where the fifth entry uses 100 instead of
		// 50 and the last entry starts at 22 instead of 20.
		case 7:
			if (nChannelIndex == 0)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 1)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(8, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 100));
				// This is the only channel 1 preset whose sixth entry's third argument, 60, is
				// lower than its fifth entry's, 100.
				arrProgInfo.add(new ProgramInfo(17, 30, 60));
				arrProgInfo.add(new ProgramInfo(22, 0, 0));
			}
			else if (nChannelIndex == 2)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 30));
				arrProgInfo.add(new ProgramInfo(18, 0, 0));
			}
			else if (nChannelIndex == 3)
			{
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(0, 0, 0));
				arrProgInfo.add(new ProgramInfo(9, 0, 1));
				arrProgInfo.add(new ProgramInfo(12, 0, 30));
				arrProgInfo.add(new ProgramInfo(17, 0, 50));
				arrProgInfo.add(new ProgramInfo(19, 0, 0));
			}
			break;
		// A mode outside 0 to 7, including a negative one, adds nothing here; a channel outside 0
		// to 3 within a known mode likewise passes every if-else test, so both cases return the
		// empty list.
		default:
			break;
		}
		// The returned size is either 0 or 7, so a caller can test it to tell an unknown index
		// pair from a preset.
		return arrProgInfo;
	}

}
