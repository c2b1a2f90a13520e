/*
 * Empty marker interface that bounds the model type parameter of the base classes.
 */
package cn.galroren.wesign.base;

public interface BaseModel {
}
