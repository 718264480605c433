package lib.update.core.data.store.model.entity;

import lib.update.core.data.store.orm.meta.annotation.Table;
import sdk.sms.core.base.common.storage.orm.annotation.Column;

/** Download record of the update database: the URL (as id) of a file saved under a path. */
@Table(name = "path_record")
public class PathRecord {
    @Column(name = "id", isId = true)
    private String id;

    @Column(name = "path")
    private String path;

    public PathRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
