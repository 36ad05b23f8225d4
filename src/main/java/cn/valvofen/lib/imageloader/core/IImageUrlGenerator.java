package cn.valvofen.lib.imageloader.core;

import cn.valvofen.lib.imageloader.model.Configuration;
import cn.valvofen.lib.imageloader.model.ImageResource;

/**
 * IImageUrlGenerator
 *
 * 根据业务需求生成imageUrl(比如使用OSS, 根据width和height生成)
 */
public interface IImageUrlGenerator {

    /**
     * 生成imageUrl
     * @param source source
     * @param configuration configuration
     * @return imageUrl
     */
    String getImageUrl(ImageResource source, Configuration configuration);
}
