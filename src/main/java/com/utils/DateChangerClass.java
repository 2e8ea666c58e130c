/*
 * Reformats a hyphen-separated date string by replacing its middle field, a month number, with a
 * three-letter English month abbreviation. Both methods split on hyphens and change only input
 * with exactly three fields, returning anything else unchanged. They differ in which fields they
 * keep and how they join them.
 */
package com.utils;

public class DateChangerClass {
	
	/**
	 * Returns the first and third fields joined by the padded month name, in the input's field
	 * order. No field is parsed as a number, so the month is matched as text only.
	 */
	public String getDetailedDate(String tempDate)
	{
		String mDate = tempDate;
		String mMonths = "";

		String[] mDateSplit = mDate.split("-");

		// Strings with fewer or more than two hyphens, including an empty string, skip this block
		// and come back as given.
		if(mDateSplit.length==3)
		{
			// Accepts both zero-padded and bare month numbers for January to September, while
			// October to December have only their two-digit forms.
			if(mDateSplit[1].equalsIgnoreCase("01")|| mDateSplit[1].equalsIgnoreCase("1"))
			{
				mMonths = " Jan ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("02")|| mDateSplit[1].equalsIgnoreCase("2"))
			{
				mMonths = " Feb ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("03")|| mDateSplit[1].equalsIgnoreCase("3"))
			{
				mMonths = " Mar ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("04")|| mDateSplit[1].equalsIgnoreCase("4"))
			{
				mMonths = " Apr ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("05")|| mDateSplit[1].equalsIgnoreCase("5"))
			{
				mMonths = " May ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("06")|| mDateSplit[1].equalsIgnoreCase("6"))
			{
				mMonths = " Jun ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("07")|| mDateSplit[1].equalsIgnoreCase("7"))
			{
				mMonths = " Jul ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("08")|| mDateSplit[1].equalsIgnoreCase("8"))
			{
				mMonths = " Aug ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("09")|| mDateSplit[1].equalsIgnoreCase("9"))
			{
				mMonths = " Sep ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("10"))
			{
				mMonths = " Oct ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("11"))
			{
				mMonths = " Nov ";
			}
			else if(mDateSplit[1].equalsIgnoreCase("12"))
			{
				mMonths = " Dec ";
			}

			// For "05-03-2015" the split gives ["05","03","2015"] and this yields "05 Mar 2015"; a
			// middle field matching no branch, such as "13", leaves the month empty and gives
			// "052015".
			mDate = mDateSplit[0]+mMonths+mDateSplit[2];
		}
		
		return mDate;
	}
	
/**
 * Uses the same month matching as getDetailedDate, but keeps only the first field and the month,
 * on two lines, and drops the third field.
 */
public String getDetailedDayAndMonth(String tempDate)
{
	String mDate = tempDate;
	String mMonths = "";

	String[] mDateSplit = mDate.split("-");

	if(mDateSplit.length==3)
	{
		if(mDateSplit[1].equalsIgnoreCase("01")|| mDateSplit[1].equalsIgnoreCase("1"))
		{
			mMonths = " Jan ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("02")|| mDateSplit[1].equalsIgnoreCase("2"))
		{
			mMonths = " Feb ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("03")|| mDateSplit[1].equalsIgnoreCase("3"))
		{
			mMonths = " Mar ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("04")|| mDateSplit[1].equalsIgnoreCase("4"))
		{
			mMonths = " Apr ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("05")|| mDateSplit[1].equalsIgnoreCase("5"))
		{
			mMonths = " May ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("06")|| mDateSplit[1].equalsIgnoreCase("6"))
		{
			mMonths = " Jun ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("07")|| mDateSplit[1].equalsIgnoreCase("7"))
		{
			mMonths = " Jul ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("08")|| mDateSplit[1].equalsIgnoreCase("8"))
		{
			mMonths = " Aug ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("09")|| mDateSplit[1].equalsIgnoreCase("9"))
		{
			mMonths = " Sep ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("10"))
		{
			mMonths = " Oct ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("11"))
		{
			mMonths = " Nov ";
		}
		else if(mDateSplit[1].equalsIgnoreCase("12"))
		{
			mMonths = " Dec ";
		}

		// For "05-03-2015" this returns "05\n Mar ", keeping the spaces around the month.
		mDate = mDateSplit[0]+"\n"+mMonths;
	}
	
	return mDate;
}

}
