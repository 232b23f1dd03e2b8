// Replacement for cn.zhikaizhang.indexview.Binder (not served): ties an IndexView to a ListView so
// that touching a letter scrolls to the first item whose key starts with it ('#': not A-Z).
package cn.zhikaizhang.indexview;

import android.widget.ListView;

public abstract class Binder {

    private final ListView listView;
    private final IndexView indexView;

    public Binder(ListView listView, IndexView indexView) {
        this.listView = listView;
        this.indexView = indexView;
    }

    public abstract String getListItemKey(int position);

    public void bind() {
        indexView.setOnIndexTouchListener(index -> {
            int count = listView.getAdapter().getCount();
            for (int position = 0; position < count; position++) {
                if (indexOf(getListItemKey(position)) == index) {
                    listView.setSelection(position);
                    return;
                }
            }
        });
    }

    private static char indexOf(String key) {
        char first = key == null || key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
        return first >= 'A' && first <= 'Z' ? first : '#';
    }
}
