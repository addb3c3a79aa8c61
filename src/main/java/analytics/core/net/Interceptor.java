package analytics.core.net;

/**
 * 请求拦截器
 * 
 * Config 中的拦截器映射表始终为空（Builder 不提供添加方法），所以这里没有成员。
 */
public interface Interceptor {
}
