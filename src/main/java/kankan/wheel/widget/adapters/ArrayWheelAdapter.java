package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	// items
	private T items[];
	/**
	 * Used only for Integer items. For example, "%02d" turns 5 into "05"; without a format,
	 * toString is used.
	 */
	private String format;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);

		this.items = items;
	}
	
	public ArrayWheelAdapter(Context context ,T[] items ,String format){
		super(context);
		this.items = items;
		this.format = format;
	}
	
	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array yields null instead of throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
				
			}else if(item instanceof Integer){
					if(format != null){
						return String.format(format, item);	
					}else{
						return item.toString();
					}
			}else{
				return item.toString();
			}
			
		}
		return null;
	}
}
