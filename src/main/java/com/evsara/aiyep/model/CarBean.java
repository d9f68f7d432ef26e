/*
 * Serializable bean read as either a car brand or a car model, and also a Comparator for sorting
 * lists of them by initial. Brands and models share the fields; f_pid tells them apart, and data
 * nests further CarBeans.
 */
package com.evsara.aiyep.model;

import java.util.Comparator;
import java.util.List;

/**
 * Car brand (f_pid "0") or car model (f_pid = its brand's f_id). Also its own comparator:
 * orders by f_car_initial, so cars with the same initial stay together; no initial sorts last.
 */
public class CarBean extends BaseEntity implements Comparator<CarBean> {

    private String f_id;
    private String f_pid;
    private String f_car_name;
    private String f_car_logo;
    private String f_car_initial;
    private List<CarBean> data;

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getF_pid() {
        return f_pid;
    }

    public void setF_pid(String f_pid) {
        this.f_pid = f_pid;
    }

    public String getF_car_name() {
        return f_car_name;
    }

    public void setF_car_name(String f_car_name) {
        this.f_car_name = f_car_name;
    }

    public String getF_car_logo() {
        return f_car_logo;
    }

    public void setF_car_logo(String f_car_logo) {
        this.f_car_logo = f_car_logo;
    }

    public String getF_car_initial() {
        return f_car_initial;
    }

    public void setF_car_initial(String f_car_initial) {
        this.f_car_initial = f_car_initial;
    }

    public List<CarBean> getData() {
        return data;
    }

    public void setData(List<CarBean> data) {
        this.data = data;
    }

    @Override
    public int compare(CarBean lhs, CarBean rhs) {
        // A null initial is treated as empty, so compare never throws on a missing initial.
        String l = lhs.getF_car_initial() == null ? "" : lhs.getF_car_initial();
        String r = rhs.getF_car_initial() == null ? "" : rhs.getF_car_initial();
        // When exactly one side is empty, it sorts after the other. For example, "A" vs null
        // returns -1, so "A" comes first.
        if (l.isEmpty() != r.isEmpty()) {
            return l.isEmpty() ? 1 : -1;
        }
        // Otherwise a plain String.compareTo, which is case-sensitive ("Z" sorts before "a"); two
        // empty initials compare as 0.
        return l.compareTo(r);
    }
}
