// Stand-in for the controller host's SDK class: sort components, the first one ranking highest.
package com.hp.util;

import java.util.ArrayList;
import java.util.List;

public class SortSpecification<T> {

    private final List<SortComponent<T>> components = new ArrayList<>();

    public void addSortComponent(T attribute, SortOrder order) {
        components.add(new SortComponent<>(attribute, order));
    }

    public List<SortComponent<T>> getSortComponents() {
        return components;
    }

    public static class SortComponent<T> {

        private final T attribute;
        private final SortOrder order;

        SortComponent(T attribute, SortOrder order) {
            this.attribute = attribute;
            this.order = order;
        }

        public T getAttribute() {
            return attribute;
        }

        public SortOrder getOrder() {
            return order;
        }
    }
}
