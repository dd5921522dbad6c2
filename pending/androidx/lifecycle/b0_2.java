/*
 * A LiveData subclass that makes postValue and setValue public to any caller.
 */
package androidx.lifecycle;

public class b0_2 extends LiveData {
	@Override
	public void postValue(Object val) {
		super.postValue(val);
	}
	
	@Override
	public void setValue(Object val) {
		super.setValue(val);
	}
}
