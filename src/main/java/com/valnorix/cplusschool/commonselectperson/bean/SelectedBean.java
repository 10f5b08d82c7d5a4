/*
 * Serializable carrier for a selection passed through an Intent; both maps are LinkedHashMap, so
 * the pick order survives. SelectPersonListActivity sets and reads only selectedMap and never
 * touches selectedCount.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * A selection handed between the picker and its caller. selectedMap holds the chosen entries by
 * "id_gtype" in the order they were picked; selectedCount holds, per parent "id_gtype", how many
 * of its children are checked. Getters return the stored maps, or null if never set.
 */
public class SelectedBean implements Serializable {

    /**
     * Declared as LinkedHashMap rather than Map, so the serialized type keeps insertion order on
     * the receiving side.
     */
    private LinkedHashMap<String, ChoiceBean> selectedMap;
    private LinkedHashMap<String, Integer> selectedCount;

    public LinkedHashMap<String, ChoiceBean> getSelectedMap() {
        return selectedMap;
    }

    public LinkedHashMap<String, Integer> getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedMap(LinkedHashMap<String, ChoiceBean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setSelectedCount(LinkedHashMap<String, Integer> selectedCount) {
        this.selectedCount = selectedCount;
    }
}
