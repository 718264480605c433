package unnamed;

import sms.model.ActionContext;

import java.util.List;

/**
 * Looks up actions for a phone number, narrowed by a number type.
 */
public interface NumberQueryService {
	
	/**
	 * 根据号码和类型查询
	 * 
	 * @param number 待查询的号码
	 * @param type 号码类型
	 * @return 查询结果
	 */
	List<ActionContext> search(String number, String type);
}
