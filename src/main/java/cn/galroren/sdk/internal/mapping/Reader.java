/*
 * Contract for pulling typed objects, primitive values and typed lists out of a raw parsed object;
 * object and list extraction may fail with BaseApiException.
 */
package cn.galroren.sdk.internal.mapping;

import cn.galroren.sdk.BaseApiException;

import java.util.List;

public interface Reader {

    Object getObject(Object pRawObject, Class<?> pClass) throws BaseApiException;

    Object getPrimitiveObject(Object pRawObject);

    List<?> getListObjects(Object pRawObject, Object pParent, Class<?> pClass) throws BaseApiException;

    boolean hasReturnField(Object pRawObject);

}
