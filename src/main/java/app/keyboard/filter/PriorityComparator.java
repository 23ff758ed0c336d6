/*
 * Orders KeyboardInfo entries by descending priority for MainKeyboardFilter.updateKeyboards.
 */
package app.keyboard.filter;

import com.kikatech.theme.core.config.model.KeyboardInfo;

import java.util.Comparator;

/**
 * 按键盘返回优先级倒序排
 */
class PriorityComparator implements Comparator<KeyboardInfo> {

    final MainKeyboardFilter owner;

    PriorityComparator(MainKeyboardFilter filter) {
        this.owner = filter;
    }

    @Override
    public int compare(KeyboardInfo a, KeyboardInfo b) {
        int px = a.priority;
        int py = b.priority;
        // Explicit comparisons avoid the overflow subtraction could cause. Equal priorities return
        // 0, and Collections.sort is stable, so ties keep their input order.
        if (px > py) {
            return -1;
        } else if (px < py) {
            return 1;
        }
        return 0;
    }
}
