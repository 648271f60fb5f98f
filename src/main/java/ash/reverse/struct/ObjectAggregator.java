/*
 * Prints rows of a name and integer columns, and keeps running column totals for a closing summary
 * row.
 */
package ash.reverse.struct;

import java.io.PrintStream;

public class ObjectAggregator
{
	private PrintStream out;

	private int[] values;

	public ObjectAggregator(PrintStream out, int numDim)
	{
		this.out = out;
		values = new int[numDim];
	}

	public void print(String name, int... values)
	{
		int i = 0;
		for (int val : values)
		{
			// Passing more values than numDim would overflow the totals array.
			this.values[i++] += val;
		}

		printData(name, values);
	}

	public void printSummary(String name)
	{
		printData(name, values);
	}

	protected void printData(String name, int... values)
	{
		out.printf("%-30s", name);
		for (int val : values)
		{
			out.printf("\t%6s", val);
		}
		out.println();
	}

}
