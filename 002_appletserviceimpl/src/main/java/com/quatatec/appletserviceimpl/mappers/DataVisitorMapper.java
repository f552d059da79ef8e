/*
 * Declares insert, lookup, list and update operations for DataVisitor records. It also declares
 * three deletes: two by an Integer id and one by a passed record.
 */
package com.quatatec.appletserviceimpl.mappers;

import com.quatatec.appletservice.models.DataVisitor;

import java.util.List;

public interface DataVisitorMapper {
     
        void addDataVisitor(DataVisitor dataVisitor);

        DataVisitor queryDataVisitor(DataVisitor dataVisitor);

        List<DataVisitor> queryDataVisitorList(Integer dvtId);

        void delByDvtId(Integer dataVisitorId);

        void delBySupperId(DataVisitor dataVisitor);

        /**
         * Takes a whole DataVisitor record even though the parameter is named as an id.
         */
        void updDvtId(DataVisitor dataVisitorId);

        void  delBydataVisitorId(Integer dataVisitorId);
}
