package com.obsabex.cannonbash.util;

import java.util.Random;

/**
 *
 * A class that generates a randomized character and numeric pattern that is not very difficult to guess. Helpfully, 
 * this class also can validate generated patterns.
 */
public class GenDumbPattern
{
	private GenDumbPattern(){}
	
	/**
	 * Generate a random dumb pattern: letter, letter, digit, letter, digit.
	 * The seed looks something like "BP6C2".
	 * @return A dumb pattern seed.
	 */
	public static final String gen()
	{
		Random rand = new Random();
		
		// Each part comes from a fixed range: first letter A–M (index 0–12), second N–Z (13–25),
		// then a digit 4–8, a letter A–M and a digit 0–4. For example, draws of 1, 2, 6, 2 and 2
		// give "BP6C2". The leading "" makes + join text instead of adding char codes.
		return "" + alphaIndexToAsciiIndex(rand.nextInt(13)) + alphaIndexToAsciiIndex(rand.nextInt(13)+13) + (rand.nextInt(5)+4) + alphaIndexToAsciiIndex(rand.nextInt(13)) + rand.nextInt(5);
	}
	
	/**
	 * Compare a pattern seed. Validates that a seed is valid.
	 * @param seed The dumbpattern seed.
	 * @param printError Whether to print the reason for a failed check to stderr.
	 * @return true if the seed is valid, false otherwise.
	 */
	public static final boolean check(String seed, boolean printError)
	{
		//the length of the code must be 5 chars
		if (seed != null && seed.length() == 5)
		{
			// A non-digit at position 2 or 4 makes parseInt throw, and the catch below turns that
			// into false.
			try
			{
				// Uppercasing lets lowercase input pass the letter checks.
				seed = seed.toUpperCase();
				//first capital letter in first 13 letters of the alphabet
				//second capital letter in second 13 letters of the alphabet
				//the number after the second letter must be >3
				//the number after the last letter must be less than 5
				for (int i = 0; i < seed.length(); i++)
				{
					String sub = seed.substring(i,i+1);
					if (i == 0)
					{
						char test = sub.charAt(0);
						//first capital letter in first 13 letters of the alphabet
						if (!(test-65 < 13))
						{
							if (printError)
							{
								// Failures are reported as one-letter codes, one per position. "x"
								// means a null or wrong-length seed.
								System.err.println("a");
							}
							return false;
						}
					}
					else if (i == 1)
					{
						char test = sub.charAt(0);
						//second capital letter in second 13 letters of the alphabet
						if (!(test-65 >= 13))
						{
							if (printError)
							{
								System.err.println("b");
							}
							return false;
						}
					}
					else if (i == 2)
					{
						//the number after the second letter must be >3
						int test = Integer.parseInt(sub);
						if (!(test >= 4))
						{
							if (printError)
							{
								System.err.println("c");
							}
							return false;
						}
					}
					else if (i == 3)
					{
						char test = sub.charAt(0);
						//third capital letter in first 13 letters of the alphabet
						if (!(test-65 < 13))
						{
							if (printError)
							{
								System.err.println("d");
							}
							return false;
						}
					}
					else if (i == 4)
					{
						int test = Integer.parseInt(sub);
						//the number after the last letter must be < 5
						if (!(test <= 4))
						{
							if (printError)
							{
								System.err.println("e");
							}
							return false;
						}
					}
					else
					{
						if (printError)
						{
							System.err.println("f");
						}
						return false;
					}
				}
				
				return true;
			}
			catch (Exception e)
			{
				if (printError)
				{
					System.err.println(e.getMessage());
				}
			}
		}
		else
		{
			if (printError)
			{
				System.err.println("x");
			}
		}
		return false;
	}
	
	/**
	 * Maps 0 to 'A' through 25 to 'Z'.
	 */
	private static final char alphaIndexToAsciiIndex(int index)
	{
		return (char)(index+65);
	}
}
