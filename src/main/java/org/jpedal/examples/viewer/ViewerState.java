package org.jpedal.examples.viewer;

import java.awt.image.BufferedImage;

/**
 * the state of the viewer: open file, page shown, page count
 */
public class ViewerState {

    private static boolean processing;

    private String selectedFile;

    private String fileName;

    private int currentPage = 1;

    private int pageCount;

    private int imageIndex;

    private BufferedImage image;

    /** true while a file is opened or a page decoded */
    public static boolean isProcessing() {
        return processing;
    }

    public static void setProcessing(boolean isProcessing) {
        processing = isProcessing;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** the open file, or null */
    public String getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(String selectedFile) {
        this.selectedFile = selectedFile;
    }

    /** the file being opened or shown */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** the viewer shows every page of a file */
    public boolean hasPageLimit() {
        return false;
    }

    public int getPageLimit() {
        return 0;
    }

    /** 1 draws the tool-bar buttons without their content area */
    public int getToolBarLayout() {
        return 1;
    }

    /** the page is drawn by the decoder, the view only needs a refresh when a file is open */
    public boolean isRefreshRequired() {
        return selectedFile != null;
    }

    /** the viewer opens PDF files only, none whose pages are images of one multi-image file */
    public boolean isMultiImage() {
        return false;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
