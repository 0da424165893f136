/*
 * Reads the use_yn flag for one feature code, and the Optional return lets a missing row come back
 * empty instead of null.
 */
package qualevex.mllink.mapper;

import java.util.Optional;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface FeatureSwitchMapper {

    @Select("SELECT use_yn FROM feature_switch WHERE feature_code = #{featureCode}")
    Optional<String> findUseYnByFeatureCode(@Param("featureCode") String featureCode);
}
