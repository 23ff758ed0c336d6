package app.sync.state;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved key list.
 */
public class AppState {
    /**
     * Public and mutable; loadState adds to this list directly.
     */
    public List<String> keys = new ArrayList<>();
}
