/*
 * Makes stored document text and the text given to callers use different image address forms. Read
 * methods that return a document, a list of documents, a string or a list of strings run first,
 * and their result is passed through ImageUrlService.convertTagToUrl before the caller gets it.
 * Save methods go the other way: their first argument is passed through convertUrlToTag before the
 * repository runs. All rewriting happens in place on the returned or passed objects, so callers
 * see the converted values on their own instances.
 */
package com.hikvision.artemis.portal.config;

import com.hikvision.artemis.portal.documentcenter.service.ImageUrlService;
import com.hikvision.artemis.portal.documentmgmt.model.Document;

import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * @Description document repo aop
 */
@Aspect
@Component
public class DocumentRepoAop {

    /**
     * Does the text rewriting itself; this aspect only decides which objects and fields go through
     * it.
     */
    @Resource
    private ImageUrlService imageUrlService;

    /**
     * 多个返回
     */
    @Pointcut(value = "execution(java.util.List<com.hikvision.artemis.portal.documentmgmt.model.Document> com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo.find*(..))")
    public void findCollection(){}
    /**
     * 单个返回
     */
    @Pointcut(value = "execution(com.hikvision.artemis.portal.documentmgmt.model.Document com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo..*(..))")
    public void findDoc(){}

    /**
     * 单个内容返回
     */
    @Pointcut(value = "execution(java.lang.String com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo.find*Content*(..))")
    public void findContent(){}

    /**
     * 多个内容返回
     */
    @Pointcut(value = "execution(java.util.List<java.lang.String> com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo.find*Content*(..))")
    public void findContentList(){}

    /**
     * 保存
     */
    @Pointcut(value = "execution(* com.hikvision.artemis.portal.documentmgmt.repository.DocumentRepo.save*(..))")
    public void save(){}

    /**
     * @param pjp
     * @return Object
     * @throws Throwable
     */
    @Around("findCollection()")
    public Object aroundFindCollection(ProceedingJoinPoint pjp) throws Throwable {
        // The query runs first and conversion touches only its result; a null or non-iterable
        // result is returned unchanged.
        Object o = pjp.proceed();
        if(o instanceof Iterable){
            Iterable<Document> it = (Iterable<Document>) o;
            for (Document d : it) {
                // Both the HTML body and the Markdown body are converted, so whichever one a
                // caller reads is in URL form.
                d.setHtmlContent(imageUrlService.convertTagToUrl(d.getHtmlContent()));
                d.setMdContent(imageUrlService.convertTagToUrl(d.getMdContent()));
            }
        }
        return o;
    }

    /**
     * @param pjp
     * @return Object
     * @throws Throwable
     */
    @Around("findDoc()")
    public Object aroundFindDoc(ProceedingJoinPoint pjp) throws Throwable {
        Object o = pjp.proceed();
        // A null result, for example when no document matches, skips conversion and is returned as
        // it is.
        if(o instanceof Document){
            Document d = (Document) o;
            d.setHtmlContent(imageUrlService.convertTagToUrl(d.getHtmlContent()));
            d.setMdContent(imageUrlService.convertTagToUrl(d.getMdContent()));
        }
        return o;
    }

    /**
     * @param pjp
     * @return Object
     * @throws Throwable
     */
    @Around("findContent()")
    public Object aroundFindContent(ProceedingJoinPoint pjp) throws Throwable {
        Object o = pjp.proceed();
        if(o instanceof String){
            // A String cannot be changed, so the converted value replaces the result instead of
            // being edited in place.
            o = imageUrlService.convertTagToUrl((String) o);
        }
        return o;
    }

    /**
     * @param pjp
     * @return Object
     * @throws Throwable
     */
    @Around("findContentList()")
    public Object aroundFindContentList(ProceedingJoinPoint pjp) throws Throwable {
        Object o = pjp.proceed();
        List<String> c = (List<String>) o;
        for (int i = 0; i < c.size(); i++) {
            // Each element is replaced by index, so the returned list must support set; an empty
            // list passes through untouched.
            c.set(i, imageUrlService.convertTagToUrl(c.get(i)));
        }
        return o;
    }

    /**
     * @param pjp
     * @return Object
     * @throws Throwable
     */
    @Around("save()")
    public Object aroundSave(ProceedingJoinPoint pjp) throws Throwable {
        // Only the first argument is examined. A single Document or an Iterable of documents is
        // converted; anything else is saved unchanged.
        Object[] args = pjp.getArgs();
        if(null != args[0] && args[0] instanceof Document){
            Document d = (Document) args[0];
            // Conversion happens before proceed, so the repository receives the tag form; the
            // caller's objects still hold that tag form after save returns.
            d.setMdContent(imageUrlService.convertUrlToTag(d.getMdContent()));
            d.setHtmlContent(imageUrlService.convertUrlToTag(d.getHtmlContent()));
        }else if(null != args[0] && args[0] instanceof Iterable){
            Iterable<Document> it = (Iterable<Document>)args[0];
            for (Document d : it) {
                d.setMdContent(imageUrlService.convertUrlToTag(d.getMdContent()));
                d.setHtmlContent(imageUrlService.convertUrlToTag(d.getHtmlContent()));
            }
        }
        return pjp.proceed();
    }
}
