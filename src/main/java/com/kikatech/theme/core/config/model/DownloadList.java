package com.kikatech.theme.core.config.model;

import java.util.List;

/**
 * The keyboards of the download ranking, as the download-sort service sends them.
 */
public class DownloadList {
    /**
     * App passes this list, as it stands, to ThemeManager.notifyKeyboardsChanged.
     */
    public List<KeyboardInfo> keyboards;
}
