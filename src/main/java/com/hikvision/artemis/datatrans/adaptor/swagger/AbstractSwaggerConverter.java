/*
 * Turns a Swagger 2 document into the API manager's model. getApiInfos walks every path and HTTP
 * method pair, and getApiInfo fills in the basic fields, the input parameters and the response for
 * each one. Parameter positions and types are translated through two static lookup tables. Schemas
 * become ObjectModel trees through mutually recursive getObjectModel and getPropertyObjectModel
 * calls. These calls share one set of definition names that are currently being expanded, so a
 * reference back to an enclosing definition yields a "Loop reference" placeholder instead of
 * endless recursion. Subclasses override getApiInfo and getInputParam to add their own data on
 * top.
 */
package com.hikvision.artemis.datatrans.adaptor.swagger;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiResponse;
import com.hikvision.artemis.apimanager.model.BackendParam;
import com.hikvision.artemis.apimanager.model.InputParam;
import com.hikvision.artemis.apimanager.model.ObjectModel;
import com.hikvision.artemis.apimanager.model.ParamPosition;
import com.hikvision.artemis.apimanager.model.ParamType;

import io.swagger.models.ArrayModel;
import io.swagger.models.ComposedModel;
import io.swagger.models.HttpMethod;
import io.swagger.models.Model;
import io.swagger.models.ModelImpl;
import io.swagger.models.Operation;
import io.swagger.models.Path;
import io.swagger.models.RefModel;
import io.swagger.models.Response;
import io.swagger.models.Scheme;
import io.swagger.models.Swagger;
import io.swagger.models.parameters.AbstractSerializableParameter;
import io.swagger.models.parameters.BodyParameter;
import io.swagger.models.parameters.Parameter;
import io.swagger.models.properties.ArrayProperty;
import io.swagger.models.properties.Property;
import io.swagger.models.properties.RefProperty;
import io.swagger.models.properties.StringProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbstractSwaggerConverter implements SwaggerConverter {

    /**
     * Backend service type used only when neither the operation nor the document lists a scheme.
     */
    final static String DEFAULT_BACKEND_PROTOCOL = "HTTP";

    /**
     * Frontend protocol set on every ApiInfo built here; a subclass may overwrite it.
     */
    final static String DEFAULT_FRONTED_PROTOCOL = "HTTPS";

    /**
     * Response type used when produces is absent, or when its first entry contains "json" in any
     * letter case.
     */
    final static String DEFAULT_RETURN_CONTENT_TYPE = "JSON";

    /**
     * Stored as the paramType of a body parameter that has a schema, in place of a ParamType name.
     */
    final static String DEFAULT_REQ_CONTENT_TYPE = "application/json";

    final static int DEFAULT_BACKEND_TIMEOUT = 5000;

    /**
     * Maps Swagger "in" values to positions; any other value looks up to null and is stored as
     * null.
     */
    final static Map<String, ParamPosition> PARAM_POSITION_MAPPING = new HashMap<>();

    /**
     * Values are ParamType names so that ParamType.valueOf can turn them back into constants;
     * "integer" and "number" both become Number.
     */
    final static Map<String, String> PARAM_TYPE_MAPPING = new HashMap<>();

    static {

        // param position
        PARAM_POSITION_MAPPING.put("query", ParamPosition.Query);
        PARAM_POSITION_MAPPING.put("body", ParamPosition.Body);
        PARAM_POSITION_MAPPING.put("path", ParamPosition.Path);
        PARAM_POSITION_MAPPING.put("formData", ParamPosition.FormData);
        PARAM_POSITION_MAPPING.put("header", ParamPosition.Head);

        // param type
        PARAM_TYPE_MAPPING.put("string", ParamType.String.name());
        PARAM_TYPE_MAPPING.put("integer", ParamType.Number.name());
        PARAM_TYPE_MAPPING.put("boolean", ParamType.Boolean.name());
        PARAM_TYPE_MAPPING.put("number", ParamType.Number.name());
        PARAM_TYPE_MAPPING.put("object", ParamType.Object.name());
        PARAM_TYPE_MAPPING.put("array", ParamType.Array.name());
    }

    /**
     * 获取API列表
     */
    @Override
    public List<ApiInfo> getApiInfos(Swagger swagger) {
        // One entry per path and method pair, in map iteration order; a null from getApiInfo is
        // added as it is.
        List<ApiInfo> apiInfos = new ArrayList<>();
        ApiInfo info;
        for (Map.Entry<String, Path> e : swagger.getPaths().entrySet()) {
            for (Map.Entry<HttpMethod, Operation> o : e.getValue().getOperationMap().entrySet()) {
                // Document-level schemes and definitions are passed so each operation can fall
                // back to them and resolve its references.
                info = getApiInfo(
                    o.getValue(),
                    o.getKey(),
                    e.getKey(),
                    swagger.getSchemes(),
                    swagger.getDefinitions());
                apiInfos.add(info);
            }
        }
        return apiInfos;
    }

    /**
     * 获取API
     */
    protected ApiInfo getApiInfo(
        Operation operation,
        HttpMethod httpMethod,
        String path,
        List<Scheme> schemes,
        Map<String, Model> definitions) {

        if (operation == null || httpMethod == null) {
            return null;
        }

        // 基本信息
        ApiInfo info = new ApiInfo();
        // Frontend and backend methods both start as the Swagger method in upper case, for example
        // "GET".
        info.setHttpMethod(httpMethod.name().toUpperCase());
        info.setBackendHttpMethod(httpMethod.name().toUpperCase());
        // The Swagger path key becomes the backend URL; no frontend path is set here.
        info.setBackendurl(path);
        info.setBackendTimeout(DEFAULT_BACKEND_TIMEOUT);
        info.setApiName(operation.getOperationId());
        info.setDescription(operation.getSummary());
        info.setProtocol(DEFAULT_FRONTED_PROTOCOL);
        info.setAuthenticationMode(true);

        // 请求内容类型
        if (operation.getConsumes() != null && !operation.getConsumes().isEmpty()) {
            // Only the first consumes entry is kept.
            info.setContentType(operation.getConsumes().get(0));
        }

        // 后端服务类型
        if (operation.getSchemes() != null && !operation.getSchemes().isEmpty()) {
            // Scheme priority is operation, then document, then HTTP; e.g. no operation schemes
            // and document schemes [HTTPS, HTTP] give "HTTPS".
            info.setBackendServiceType(operation.getSchemes().get(0).name().toUpperCase());
        } else if (schemes != null && !schemes.isEmpty()) {
            info.setBackendServiceType(schemes.get(0).name().toUpperCase());
        } else {
            info.setBackendServiceType(DEFAULT_BACKEND_PROTOCOL);
        }

        // input
        List inputParams = new ArrayList<InputParam>();
        // The list is attached first and filled through the same reference; each element comes
        // from getInputParam, which may be overridden.
        info.setInParms(inputParams);
        for (Parameter p : operation.getParameters()) {
            inputParams.add(getInputParam(p, definitions));
        }

        // output
        info.setResponse(getApiResponse(operation, definitions));
        return info;
    }

    /**
     * 获取返回结果
     */
    protected ApiResponse getApiResponse(Operation operation, Map<String, Model> definitions) {
        ApiResponse apiResponse = new ApiResponse();
        //todo response只支持一种
        Response response = operation.getResponses().get("200");
        if (response == null) {
            response = operation.getResponses().get("default");
        }
        // Set before the null check, so the type is filled even without a matching response. E.g.
        // ["application/json;charset=UTF-8"] gives "JSON" and ["text/plain"] gives "text/plain". A
        // null or empty produces list makes p.get(0) throw, and the catch returns "JSON".
        apiResponse.setResType(getValueOrDefault(
            operation.getProduces(),
            DEFAULT_RETURN_CONTENT_TYPE,
            p -> p.get(0).toLowerCase().contains("json") ? DEFAULT_RETURN_CONTENT_TYPE : p.get(0)));
        if (response == null) {
            return apiResponse;
        }
        apiResponse.setResDesc(response.getDescription());
        if (response.getSchema() != null) {
            // The schema name may be null; the root name is then derived from its reference.
            ObjectModel responseModel = getResponseObjectModel(
                response.getSchema().getName(),
                response.getSchema(),
                definitions);
            // A root object or array is always marked required.
            if (ParamType.Object.equals(responseModel.getType())  || ParamType.Array.equals(responseModel.getType()) ) {
                responseModel.setRequired(true);
            }
            // A model without children is dropped, so the response then carries no model at all.
            apiResponse.setModel(responseModel.getChildren().isEmpty() ? null : responseModel);
        }
        return apiResponse;
    }

    /**
     * 根据Property获取ObjectModel
     */
    private ObjectModel getResponseObjectModel(
        String name,
        Property property,
        Map<String, Model> modelMap) {

        if (property == null) {
            return null;
        }

        if (name == null) {
            // A reference such as "#/definitions/User" gives "User"; an array gives the reference
            // name of its items; an inline property gives null.
            name = getRootName(property);
        }
        // A fresh set per response, so loop detection starts empty.
        ObjectModel data = getPropertyObjectModel(Sets.newHashSet(), name, property, modelMap);
        // 只有根对象的类型是Object的时候才设置名字为Object
        if (data != null && ParamType.Object.equals(data.getType())) {
            // A root object is renamed "Object" whatever its definition name was; a root array
            // keeps its name.
            data.setName(ParamType.Object.name());
        }
        return data;
    }

    /**
     * 获取Property根对象名称
     */
    private String getRootName(Property property) {
        if (property ==  null) {
            return null;
        }
        if (property instanceof RefProperty) {
            return ((RefProperty) property).getSimpleRef();
        }
        if (property instanceof ArrayProperty) {
            return getRootName(((ArrayProperty) property).getItems());
        }
        return null;
    }

    /**
     * 二层定义换成一层定义
     */
    protected InputParam getInputParam(
        Parameter parameter,
        Map<String, Model> definitions) {
        if (parameter == null) {
            return null;
        }

        InputParam param = new InputParam();

        // The same lookup feeds both the frontend position and, through getBackendParam, the
        // backend position.
        param.setParamPos(PARAM_POSITION_MAPPING.get(parameter.getIn()));
        param.setBackendParam(getBackendParam(parameter));
        param.setDescription(parameter.getDescription());
        param.setParamName(parameter.getName());
        // A required parameter becomes not nullable.
        param.setNullable(!parameter.getRequired());

        if (parameter instanceof AbstractSerializableParameter) {
            AbstractSerializableParameter ap = (AbstractSerializableParameter) parameter;
            param.setDefaultValue(ap.getDefaultValue() == null ? null : ap.getDefaultValue().toString());
            param.setDemo(ap.getExample() == null ? null : ap.getExample().toString());
            // A parameter with enum values gets the Enum type plus an enum model; otherwise its
            // Swagger type is mapped by name, and an unknown type simply stays null because no
            // valueOf is called here.
            ObjectModel enumModel = getEnumModel(parameter.getName(), ap.getEnum());
            if (enumModel == null) {
                param.setParamType(PARAM_TYPE_MAPPING.get(ap.getType()));
            } else {
                param.setParamType(ParamType.Enum.name());
                param.setModel(enumModel);
            }
        } else if (parameter instanceof BodyParameter) {
            if (((BodyParameter) parameter).getSchema() != null) {
                BodyParameter bp = (BodyParameter) parameter;
                // Everything up to the last slash is stripped, e.g. "#/definitions/Order" gives
                // "Order"; an inline schema has no name.
                String name = bp.getSchema().getReference() != null
                    ? bp.getSchema().getReference().replaceFirst(".*/", "") : null;
                ObjectModel model = getInputParamObjectModel(name, bp.getSchema(), definitions);
                if (model != null) {
                    // The body root is always named "Object" and marked required.
                    model.setName(ParamType.Object.name());
                    model.setRequired(true);
                }
                param.setModel(model);
                // A body parameter without a schema keeps only the common fields set above.
                param.setParamType(DEFAULT_REQ_CONTENT_TYPE);
            }
        }
        return param;
    }


    /**
     * The backend parameter mirrors the Swagger parameter's name and position.
     */
    protected BackendParam getBackendParam(Parameter parameter) {
        BackendParam backendParam = new BackendParam();

        backendParam.setBeParmName(parameter.getName());

        backendParam.setBeParmPos(
            swagger2ParamPosition(parameter.getIn()));

        return backendParam;
    }

    protected ParamPosition swagger2ParamPosition(String s) {
        return PARAM_POSITION_MAPPING.get(s);
    }

    /**
     * 获取枚举映射关系
     */
    protected ObjectModel getEnumModel(String name, List<String> enums) {
        // Each enum entry is read as "value#>description"; e.g. "1#>male" becomes a child named
        // "1" with description "male", and "1" alone gets a null description. Every child has
        // String type.
        if (enums == null || enums.isEmpty()) {
            return null;
        }
        ObjectModel model = new ObjectModel();
        model.setType(ParamType.Enum);
        model.setName(name);
        List<ObjectModel> children = new ArrayList<>();
        model.setChildren(children);
        for (String s : enums) {
            List<String> e = Splitter.on("#>").omitEmptyStrings().splitToList(s);
            children.add(new ObjectModel().setType(ParamType.String).setName(e.get(0)).setDescription(e.size() == 1 ? null : e.get(1)));
        }
        return model;
    }

    private ObjectModel getInputParamObjectModel(String name, Model model, Map<String, Model> modelMap) {
        // Returns null only when both arguments are missing; with a name alone the definition is
        // looked up in getObjectModel.
        if (name == null && model == null) {
            return null;
        }
        return getObjectModel(Sets.newHashSet(), name, model, modelMap);
    }

    /**
     * ref 需要递归获取
     */
    protected ObjectModel getObjectModel(
        Set<String> loopRefSet,
        String name,
        Model model,
        Map<String, Model> modelMap) {

        if (model == null) {
            // Without a model the definition is looked up by name; an unknown name ends in null.
            model = modelMap.get(name);
        }

        if (model == null) {
            return null;
        }
        if (model instanceof RefModel) {
            RefModel rm = (RefModel) model;
            // A reference to a definition that is still being expanded higher up becomes a
            // placeholder; otherwise it is resolved by its simple name.
            if (loopRefSet.contains(rm.getSimpleRef()) ) {
                return getLoopRefObjectModel(rm.getSimpleRef());
            }
            return getObjectModel(loopRefSet, rm.getSimpleRef(), null, modelMap);
        }

        ObjectModel objectModel = new ObjectModel();
        if (model instanceof ArrayModel) {
            ArrayModel am = (ArrayModel) model;
            // Arrays return at once with a single child built from the items under an empty name;
            // they are never put into the loop set.
            return new ObjectModel()
                .setType(ParamType.Array)
                .setDescription(am.getDescription())
                .setName(getValueOrDefault(model.getTitle(), name))
                .setChildren(
                    Lists.newArrayList(getPropertyObjectModel(
                        loopRefSet,
                        "",
                        am.getItems(),
                        modelMap)));
        }
        List<ObjectModel> children = new ArrayList<>();
        objectModel.setChildren(children);
        // The title takes priority over the passed name.
        objectModel.setName(getValueOrDefault(model.getTitle(), name))
            .setDescription(model.getDescription())
            .setExample(model.getExample() == null ? null : model.getExample().toString());
        // Only a ModelImpl carries a type; a composed (allOf) model is an object.
        String type = model instanceof ModelImpl ? ((ModelImpl) model).getType() : null;

        // A missing model type is treated as object. A set type must be a key of
        // PARAM_TYPE_MAPPING, because ParamType.valueOf throws on the null that an unknown type maps to.
        objectModel.setType(ParamType.valueOf(PARAM_TYPE_MAPPING.get(getValueOrDefault(type, "object"))));
        // Names are removed again once the children are built, so only a reference back to an
        // enclosing definition yields the placeholder. Only object models are registered, and they
        // are registered under the definition key, or the title when there is no key.
        String loopKey = getValueOrDefault(name, objectModel.getName());
        if (objectModel.getType().equals(ParamType.Object)) {
            loopRefSet.add(loopKey);
        }
        if (model.getProperties() != null) {
            // Every property becomes a child, and the shared loop set is passed down so nested
            // references see their ancestors.
            for (Map.Entry<String, Property> e : model.getProperties().entrySet()) {
                children.add(getPropertyObjectModel(
                    loopRefSet,
                    e.getKey(),
                    e.getValue(),
                    modelMap));
            }
        }
        // A composed model takes the children of each of its parts.
        if (model instanceof ComposedModel) {
            for (Model part : ((ComposedModel) model).getAllOf()) {
                ObjectModel partModel = getObjectModel(loopRefSet, null, part, modelMap);
                if (partModel != null && partModel.getChildren() != null) {
                    children.addAll(partModel.getChildren());
                }
            }
        }
        if (objectModel.getType().equals(ParamType.Object)) {
            loopRefSet.remove(loopKey);
        }
        return objectModel;
    }

    /**
     * Placeholder with the referenced name and Object type and no children, which ends the
     * recursion.
     */
    protected ObjectModel getLoopRefObjectModel(String name) {
        return new ObjectModel()
            .setName(name)
            .setType(ParamType.Object)
            .setDescription("Loop reference");
    }

    /**
     * 值为空时返回默认值
     */
    protected <T> T getValueOrDefault(T value, T defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    protected ObjectModel getPropertyObjectModel(
        Set<String> loopRefSet,
        String name,
        Property property,
        Map<String, Model> modelMap) {

        if (property instanceof RefProperty) {
            RefProperty rp = (RefProperty) property;
            if (loopRefSet.contains(rp.getSimpleRef()) ) {
                return getLoopRefObjectModel(rp.getSimpleRef());
            }
            // The child takes the definition's title or ref name, not the property key; e.g. a
            // property "owner" pointing at "#/definitions/User" yields a child named "User".
            // Required is copied from the reference property.
            ObjectModel c = getObjectModel(loopRefSet, rp.getSimpleRef(), modelMap);
            if (c != null) {
                c.setRequired(rp.getRequired());
            }
            return c;
        }

        // A string property with enum values becomes an enum model; getEnumModel is non-null here
        // because the list is non-empty.
        if (property instanceof StringProperty && CollectionUtils.isNotEmpty(((StringProperty) property).getEnum())) {
            StringProperty sp = (StringProperty) property;
            ObjectModel objectModel = getEnumModel(name, sp.getEnum());
            if (objectModel != null) {
                return objectModel
                    .setRequired(property.getRequired())
                    .setDescription(property.getDescription())
                    .setExample(property.getExample() == null ? null : property.getExample().toString());
            }
        }

        if (property instanceof ArrayProperty) {
            ArrayProperty ap = (ArrayProperty) property;
            return new ObjectModel()
                .setType(ParamType.Array)
                .setName(name)
                .setDescription(property.getDescription())
                .setExample(getValueOrDefault(ap.getExample(), null, p -> p.toString()))
                .setRequired(ap.getRequired())
                .setChildren(
                    Lists.newArrayList(
                        getPropertyObjectModel(
                            loopRefSet,
                            ap.getName(),
                            ap.getItems(),
                            modelMap)));
        }

        // A missing property type is treated as object, as for a model. A set type must be a key
        // of PARAM_TYPE_MAPPING, otherwise valueOf fails.
        return new ObjectModel()
            .setName(name)
            .setDescription(property.getDescription())
            .setExample(property.getExample() == null ? null : property.getExample().toString())
            .setRequired(property.getRequired())
            .setType(ParamType.valueOf(PARAM_TYPE_MAPPING.get(getValueOrDefault(property.getType(), "object"))));

    }


    protected ObjectModel getObjectModel(
        Set<String> loopRefSet,
        String name,
        Map<String, Model> modelMap) {
        // Lookup by definition name alone.
        return getObjectModel(loopRefSet, name, null, modelMap);
    }

    /**
     * 获取值不存在或者转换异常时返回默认值
     */
    protected <T, R> R getValueOrDefault(
        T value,
        R defaultValue,
        Function<T, R> func) {
        // Any exception thrown by func yields the default, e.g. calling a method on a null value.
        try {
            return func.apply(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
