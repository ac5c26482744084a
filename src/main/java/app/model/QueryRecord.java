/*
 * Serializable record of name, label, code and query strings set by the constructor.
 */
package app.model;

import java.io.Serializable;

public class QueryRecord implements Serializable {
    private String name, label, code, query;

    /**
     * id is accepted but not stored; the other four arguments go to fields of the same name.
     */
    public QueryRecord(String id, String name, String label, String code, String query) {


        this.name = name;
        this.label = label;
        this.code = code;
        this.query = query;

    }

    public String getQuery() {
        return query;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }


}
