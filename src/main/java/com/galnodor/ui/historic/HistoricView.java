/*
 * Two callbacks: show the history, or show its empty state.
 */
package com.galnodor.ui.historic;

public interface HistoricView {
    void showHistoric();
    void showEmptyHistoric();
}
