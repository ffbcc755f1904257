/*
 * Rows returned by onCreateHolder are BaseCollection, the same type onBindHolder receives with a
 * position.
 */
package common;

/** TaskCallback 的数据一侧：行数、建行、绑定行。 */
public interface HolderAdapter {
    int getListSize();

    void onBindHolder(BaseCollection holder, int position);

    BaseCollection onCreateHolder();
}
