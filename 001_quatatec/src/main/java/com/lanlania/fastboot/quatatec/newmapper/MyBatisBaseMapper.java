package com.lanlania.fastboot.quatatec.newmapper;

import java.io.Serializable;

/**
 * Common base of the generated mappers: T is the record type, PK the type of its primary key.
 */
public interface MyBatisBaseMapper<T, PK extends Serializable> {

    int insert(T record);
}
