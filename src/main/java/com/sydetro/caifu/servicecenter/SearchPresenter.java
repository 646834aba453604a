/*
 * Declares the two actions of a search screen: loading keyword data and clearing search history.
 */
package com.sydetro.caifu.servicecenter;

public interface SearchPresenter {

    void loadData();

    void clearHistory();

}
