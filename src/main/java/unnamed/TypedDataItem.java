package unnamed;

import java.util.ArrayList;

/**
 * 类型化数据项
 *
 */

public class TypedDataItem extends Operand {

    /**
     * Ctor.
     *
     * @param type 指示荷载数据对象的类型
     * @param data 需要被封装的数据对象
     */
    public TypedDataItem(DataType type, Object data) {
        // The base constructor runs before the null-type check. A null list value becomes an empty
        // list.
        super(type, data);

        if (type == null) {
            throw new IllegalArgumentException("非法参数：数据类型为空");
        } else if (DataType.DATATYPE_LIST == type && null == this.data) {
            // 如果是空的列表值，消除空指针引用
            this.data = new ArrayList<>(0);
        }
    }

    /**
     * Ctor.
     *
     * @param node 需要被封装的公式节点
     */
    public TypedDataItem(FormulaToken node) {
        // Formula nodes are built with a null type, which the other constructor rejects.
        super(null, node);
        isFlag(true);
    }
}
