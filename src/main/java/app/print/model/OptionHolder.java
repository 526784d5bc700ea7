/*
 * Wraps one AttributeItem that stays null until setOption stores it.
 */
package app.print.model;

import java.io.Serializable;

public class OptionHolder implements Serializable
{
	private AttributeItem option;
	
	
	public AttributeItem getOption()
	{
		return option;
	}


	public void setOption(AttributeItem option)
	{
		this.option = option;
	}

}
