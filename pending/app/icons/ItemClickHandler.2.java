// Piece of app/icons/ItemClickHandler.java: its default kind, library code merged into the class (the list click of
// a dropdown text field: DropdownTextView, ListPopupWindow x1_2); it returns when those compile. The app uses kind 0 only.
import androidx.appcompat.widget.x1_2;
import app.widget.DropdownTextView;

// onItemClick: the default branch
            default: {
                Object item;
                DropdownTextView spinner;
                // A negative position means the click did not come from an adapter row. The item
                // then falls back to the popup's current selection, or null when popup.A is not
                // showing.
                if (position < 0) {
                    x1_2 dropDown = ((DropdownTextView) a).popup;
                    if (!dropDown.A.isShowing()) {
                        item = null;
                    } else {
                        item = dropDown.e.getSelectedItem();
                    }
                } else {
                    item = ((DropdownTextView) a).getAdapter().getItem(position);
                }
                spinner = (DropdownTextView) a;
                DropdownTextView.selectItem(spinner, item);
                AdapterView.OnItemClickListener listener = spinner.getOnItemClickListener();
                x1_2 dropDown = spinner.popup;
                if (listener != null) {
                    // A missing view or position is rebuilt from dropDown.e. When popup.A is not
                    // showing, they become null, -1 and Long.MIN_VALUE.
                    if (clickedView == null || position < 0) {
                        if (!dropDown.A.isShowing()) {
                            clickedView = null;
                        } else {
                            clickedView = dropDown.e.getSelectedView();
                        }
                        if (!dropDown.A.isShowing()) {
                            position = -1;
                        } else {
                            position = dropDown.e.getSelectedItemPosition();
                        }
                        if (!dropDown.A.isShowing()) {
                            id = Long.MIN_VALUE;
                        } else {
                            id = dropDown.e.getSelectedItemId();
                        }
                    }
                    listener.onItemClick(dropDown.e, clickedView, position, id);
                }
                // The popup is dismissed whether or not a listener is set.
                dropDown.dismiss();
                break;
            }
